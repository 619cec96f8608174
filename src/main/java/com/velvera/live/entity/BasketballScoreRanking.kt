/*
 * Holds one competition's basketball standings, one Item per team with rank, wins, losses and win
 * rate as text.
 */
package com.velvera.live.entity

// 篮球排名
data class BasketballScoreRanking(
    var competitionId: String? = null,
    var list: List<Item>? = null
) {
    data class Item(
        var rank: Int = 0,
        var teamId: String? = null,
        var teamName: String? = null,
        var teamLogo: String? = null,
        var won: Int = 0,
        var lost: Int = 0,
        var winRate: String? = null
    )
}
