package com.velvera.live.entity

// 球队（或按 ID 批量查询的球员）简要信息
data class Team(
    var id: String? = null,
    var name: String? = null,
    var logo: String? = null
)
