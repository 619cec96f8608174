/*
 * Carries server-sent feature switches and settings as integer flags that Gson maps from their
 * JSON keys. The two flags below are crossed: isHasIntelligence reads is_has_analysis, while
 * isHasAnalysis reads is_has_intelligence.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class ServerConfig {

    @SerializedName("private_message_over")
    var messageOverTime: Int = 0

    /**
     * 私信开关
     */
    @SerializedName("is_has_private")
    var isHasPrivate: Int = 0

    /**
     * 聊天开关
     */
    @SerializedName("is_has_chat")
    var isHasChat: Int = 0

    @SerializedName("is_has_communication")
    var isHasCommunication: Int = 0

    /**
     * 分析
     */
    @SerializedName("is_has_analysis")
    var isHasIntelligence: Int = 0

    /**
     * 历史
     */
    @SerializedName("is_has_history")
    var isHasHistory: Int = 0

    @SerializedName("is_maintain")
    var isMaintain: Int = 0

    /**
     * Read from the tap_show key, not from a key named after the property.
     */
    @SerializedName("tap_show")
    var customTab: Int = 0

    /**
     * 智能
     */
    @SerializedName("is_has_intelligence")
    var isHasAnalysis: Int = 0

    /**
     * IM的添加好友
     */
    @SerializedName("is_has_add_friend")
    var isHasAddFriend: Int = 0
}
