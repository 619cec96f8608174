package com.velvera.live.entity

// 球队详情
data class TeamInfo(
    var id: String? = null,
    var type: Int? = null,
    var name: String? = null,
    var logo: String? = null,
    var coach: String? = null,
    var venue: String? = null,
    var country: String? = null
)
