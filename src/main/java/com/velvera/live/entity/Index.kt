package com.velvera.live.entity

// 指数：一家公司的主胜/平/客胜赔率（篮球无平）
data class Index(
    var company: String? = null,
    var homeOdds: String? = null,
    var drawOdds: String? = null,
    var awayOdds: String? = null
)
