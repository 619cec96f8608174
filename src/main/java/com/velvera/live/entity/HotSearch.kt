package com.velvera.live.entity

// 热门搜索词
data class HotSearch(
    var id: String? = null,
    var title: String? = null
)
