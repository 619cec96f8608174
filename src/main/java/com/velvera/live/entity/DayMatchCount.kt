package com.velvera.live.entity

// 某日的赛事数；date 形如 2024-05-01
data class DayMatchCount(
    var date: String? = null,
    var count: Int = 0
)
