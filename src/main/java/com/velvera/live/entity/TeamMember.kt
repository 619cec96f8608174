package com.velvera.live.entity

// 球队阵容
data class TeamMember(
    var coach: String? = null,
    var players: List<PlayerInfo>? = null
)
