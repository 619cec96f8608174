package com.velvera.live.entity

/**
 * 直播间。liveType 1 为直播，2 为录像；matchType 1 足球，2 篮球；groupId 为聊天室 ID。
 * recommend 由客户端标记，不来自服务器。
 */
data class Live(
    var roomId: String? = null,
    var userId: String? = null,
    var nickName: String? = null,
    var portrait: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var heat: Int = 0,
    var isHot: Int = 0,
    var liveType: Int = 1,
    var liveStatus: Int = 0,
    var pushStatus: Int = 0,
    var liveUrl: String? = null,
    var matchId: String? = null,
    var matchType: Int? = null,
    var groupId: String? = null,
    var recommend: Boolean = false
) {
    // 开播且推流中
    fun living(): Boolean = liveStatus == 1 && pushStatus == 1
}
