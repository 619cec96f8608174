/*
 * Describes a match as the server sends it, with helpers that read matchStatus.
 */
package com.velvera.live.entity

/**
 * 赛事。type 1 足球，2 篮球；matchTime 为秒；status 为显示的状态文字，
 * matchStatus 1 未开始、2 进行中、3 完场；score 形如 "2 - 1"。
 */
data class Match(
    var id: String? = null,
    var type: Int? = null,
    var competitionId: String? = null,
    var shortNameZh: String? = null,
    var homeId: String? = null,
    var homeName: String? = null,
    var homeLogo: String? = null,
    var homeScore: String? = null,
    var awayId: String? = null,
    var awayName: String? = null,
    var awayLogo: String? = null,
    var awayScore: String? = null,
    var matchTime: Long = 0,
    var status: String? = null,
    var matchStatus: Int = 0,
    var score: String? = null,
    var round: Int = 0
) {
    /**
     * The default 0 matches none of the three states, so an unset match is neither upcoming, live
     * nor finished.
     */
    fun notStarted(): Boolean = matchStatus == 1

    fun living(): Boolean = matchStatus == 2

    fun finished(): Boolean = matchStatus == 3

    /**
     * The score shows once play has begun, for matchStatus 2 or 3; 1, 0 or any other value hides
     * it.
     */
    fun showScore(): Boolean = living() || finished()
}
