package com.velvera.live.entity

// 首页滚动资讯
data class News(
    var id: String? = null,
    var title: String? = null,
    var content: String? = null
)
