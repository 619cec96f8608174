package com.velvera.live.entity

// 资讯详情，content 为 HTML；addTime 为秒
data class NewsDetail(
    var id: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var content: String? = null,
    var source: String? = null,
    var addTime: Long = 0
)
