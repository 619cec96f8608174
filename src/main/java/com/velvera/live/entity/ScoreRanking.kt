/*
 * Football league table for one competition, where each Item is one team's row with its rank and
 * match totals.
 */
package com.velvera.live.entity

// 足球积分榜
data class ScoreRanking(
    var competitionId: String? = null,
    var list: List<Item>? = null
) {
    /**
     * Every count defaults to zero when the server leaves it out.
     */
    data class Item(
        var rank: Int = 0,
        var teamId: String? = null,
        var teamName: String? = null,
        var teamLogo: String? = null,
        var played: Int = 0,
        var won: Int = 0,
        var drawn: Int = 0,
        var lost: Int = 0,
        var goals: Int = 0,
        var against: Int = 0,
        var points: Int = 0
    )
}
