package com.velvera.live.entity

// 首页资讯列表；addTime 为秒
data class NewsItem(
    var id: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var content: String? = null,
    var source: String? = null,
    var addTime: Long = 0
)
