package com.velvera.live.entity

// 分享配置；walletStatus 为 1 时可送礼
data class ShareConfig(
    var shareTitle: String? = null,
    var shareText: String? = null,
    var downloadUrl: String? = null,
    var walletStatus: Int? = null
)
