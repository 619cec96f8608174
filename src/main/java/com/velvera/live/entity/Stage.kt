package com.velvera.live.entity

// 联赛阶段；roundCount 为轮次数
data class Stage(
    var id: String? = null,
    var name: String? = null,
    var roundCount: Int = 0
)
