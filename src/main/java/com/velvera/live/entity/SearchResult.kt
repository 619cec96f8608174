package com.velvera.live.entity

// 搜索结果：匹配的主播和直播间
data class SearchResult(
    var anchors: List<Anchor>? = null,
    var lives: List<Live>? = null
)
