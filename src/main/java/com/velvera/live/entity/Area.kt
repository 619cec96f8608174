package com.velvera.live.entity

// 赛事地区（洲）
data class Area(
    var id: String? = null,
    var name: String? = null
)
