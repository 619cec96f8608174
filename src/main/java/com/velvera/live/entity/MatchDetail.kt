package com.velvera.live.entity

/**
 * 赛况：文字直播、技术统计；篮球另有各节比分。
 */
data class MatchDetail(
    var matchId: String? = null,
    var textLive: List<TextLive>? = null,
    var stats: List<Stat>? = null,
    var homeScores: List<Int>? = null,
    var awayScores: List<Int>? = null
) {
    // position 1 主队，2 客队，0 中立；type 为事件类型（TextLiveAdapter）；time 为比赛时间
    data class TextLive(
        var position: Int = 0,
        var data: String? = null,
        var type: Int = 0,
        var time: String? = null
    )

    // 技术统计一项，如 name "射正"
    data class Stat(
        var name: String? = null,
        var home: Int = 0,
        var away: Int = 0
    )
}
