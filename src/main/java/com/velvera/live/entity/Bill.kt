package com.velvera.live.entity

// 账单；amount 为金币，支出为负；addTime 为秒
data class Bill(
    var id: String? = null,
    var title: String? = null,
    var amount: Int = 0,
    var addTime: Long = 0
)
