package com.velvera.live.entity

// 礼物；price 为金币
data class Gift(
    var id: String? = null,
    var name: String? = null,
    var icon: String? = null,
    var price: Int = 0
)
