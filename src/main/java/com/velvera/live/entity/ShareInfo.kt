package com.velvera.live.entity

// 分享页信息
data class ShareInfo(
    var title: String? = null,
    var content: String? = null,
    var url: String? = null,
    var image: String? = null
)
