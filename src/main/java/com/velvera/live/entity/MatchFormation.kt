package com.velvera.live.entity

// 阵容：双方阵型与首发
data class MatchFormation(
    var homeFormation: String? = null,
    var awayFormation: String? = null,
    var homeCoach: String? = null,
    var awayCoach: String? = null,
    var home: List<PlayerInfo>? = null,
    var away: List<PlayerInfo>? = null
)
