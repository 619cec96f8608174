/*
 * Holds one competition's basketball player leaderboard; points, rebounds and assists are Doubles
 * because they are averages.
 */
package com.velvera.live.entity

// 篮球球员赛季数据榜（场均）
data class BasketballStat(
    var competitionId: String? = null,
    var list: List<Item>? = null
) {
    data class Item(
        var playerId: String? = null,
        var playerName: String? = null,
        var teamName: String? = null,
        var points: Double = 0.0,
        var rebounds: Double = 0.0,
        var assists: Double = 0.0
    )
}
