package com.velvera.live.entity

// 任务；status 0 未完成，1 已完成待领取，2 已领取
data class Task(
    var id: String? = null,
    var title: String? = null,
    var reward: Int = 0,
    var status: Int = 0
)
