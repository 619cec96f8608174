package com.velvera.live.entity

// 赛程分类：id 为 type_id（1 足球，2 篮球）
data class MatchType(
    var id: Int? = null,
    var name: String? = null
)
