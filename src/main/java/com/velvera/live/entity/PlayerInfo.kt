package com.velvera.live.entity

// 球员
data class PlayerInfo(
    var id: String? = null,
    var name: String? = null,
    var logo: String? = null,
    var number: Int = 0,
    var position: String? = null,
    var age: Int = 0,
    var teamId: String? = null,
    var teamName: String? = null
)
