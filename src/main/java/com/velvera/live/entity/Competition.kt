package com.velvera.live.entity

// 一级赛事
data class Competition(
    var id: String? = null,
    var type: Int? = null,
    var name: String? = null,
    var logo: String? = null
)
