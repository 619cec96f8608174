package com.velvera.live.entity

// 联赛/频道；相等比较用于关注列表的 contains
data class League(
    var id: String? = null,
    var type: Int? = null,
    var name: String? = null,
    var logo: String? = null
)
