package com.velvera.im.message

import com.google.gson.annotations.SerializedName

/**
 * A live room notice, which the backend sends to the room's group as REST custom data, a JSON payload:
 * {"type":"member_in","member_name":"张三"} or
 * {"type":"gift","user_name":"张三","gift_id":"1","gift_name":"火箭","gift_icon":"https://…","count":1}.
 */
class GroupNotice {

    var type: String? = null

    @SerializedName("member_name")
    var memberName: String? = null

    class GiftNotice {
        @SerializedName("user_name")
        var userName: String? = null

        @SerializedName("gift_id")
        var giftId: String? = null

        @SerializedName("gift_name")
        var giftName: String? = null

        @SerializedName("gift_icon")
        var giftIcon: String? = null

        var count: Int = 1
    }

    companion object {
        const val MEMBER_IN = "member_in"
        const val GIFT = "gift"
    }
}
