/*
 * Holds one competition's football player leaderboard, each Item a player with team name and goal
 * and assist totals.
 */
package com.velvera.live.entity

// 足球球员赛季数据榜
data class FootballStat(
    var competitionId: String? = null,
    var list: List<Item>? = null
) {
    data class Item(
        var playerId: String? = null,
        var playerName: String? = null,
        var teamName: String? = null,
        var goals: Int = 0,
        var assists: Int = 0
    )
}
