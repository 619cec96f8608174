/*
 * Wraps per-player rows for one match: rating as text, goal and assist counts.
 */
package com.velvera.live.entity

// 本场球员数据
data class FootballPlayerWrapper(
    var list: List<Item>? = null
) {
    data class Item(
        var playerId: String? = null,
        var rating: String? = null,
        var goals: Int = 0,
        var assists: Int = 0
    )
}
