/*
 * Holds one room or match record that Gson fills from snake_case JSON keys, with @SerializedName
 * mapping each key to its property, sometimes under a different name such as type_id to matchType
 * or home_team_id to homeId. The roomId getter turns the string "0" into null, so callers can test
 * for a missing room with a null check. Gson reads and writes the backing field directly, so a raw
 * "0" stays stored and is serialized back unchanged.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class RoomInfo {
    @SerializedName("match_id")
    var matchId: String? = null

    /**
     * Defaults to 1 when type_id is absent, because Gson builds the object through the no-arg
     * constructor and only overwrites keys present in the JSON.
     */
    @SerializedName("type_id")
    var matchType: Int = 1

    @SerializedName("user_id")
    var userId: String? = null

    var phone: String? = null

    // 聊天室ID
    var groupId: String? = null

    var nickname: String? = null

    var portrait: String? = null

    // 房间ID，"0" 视为无房间
    @SerializedName("room_id")
    var roomId: String? = null
        get() = if (field == "0") null else field

    @SerializedName("room_title")
    var roomTitle: String? = null

    @SerializedName("room_cover")
    var roomCover: String? = null

    @SerializedName("room_status")
    var roomStatus: Int = 0

    @SerializedName("live_url")
    var liveUrl: String? = null

    @SerializedName("live_trailer")
    var liveTrailer: String? = null

    @SerializedName("cover_status")
    var coverStatus: Int = 0

    @SerializedName("push_status")
    var pushStatus: Int = 0

    @SerializedName("copy_content")
    var copyContent: String? = null

    var heat: Int = 0

    var desc: String? = null
    var language: Int = 0

    @SerializedName("live_status")
    var liveStatus: Int = 0

    @SerializedName("max_online")
    var maxOnline: Int = 0

    @SerializedName("fans_number")
    var fansNumber: Int = 0

    @SerializedName("update_time")
    var updateTime: Int = 0

    @SerializedName("home_name")
    var homeName: String? = null

    @SerializedName("away_name")
    var awayName: String? = null

    var type: Int = 0

    @SerializedName("home_logo")
    var homeLogo: String? = null

    @SerializedName("home_team_id")
    var homeId: String? = null

    @SerializedName("away_logo")
    var awayLogo: String? = null

    @SerializedName("away_team_id")
    var awayId: String? = null


    @SerializedName("recomm_type_sort")
    var recommTypeSort: Int = 0

    @SerializedName("recomm_type_status")
    var recommTypeStatus: Int = 0

    @SerializedName("recomm_footer_sort")
    var recommFooterSort: Int = 0

    @SerializedName("recomm_footer_status")
    var recommFooterStatus: Int = 0

}
