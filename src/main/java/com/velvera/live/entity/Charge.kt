package com.velvera.live.entity

// 充值档位
data class Charge(
    var id: String? = null,
    var amount: Int = 0,
    var price: String? = null
)
