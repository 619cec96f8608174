package com.velvera.live.entity

// 首页轮播图：image 为图片地址，点击打开 url 或 roomId 对应的直播间
data class Banner(
    var id: String? = null,
    var title: String? = null,
    var image: String? = null,
    var url: String? = null,
    var roomId: String? = null
)
