package com.velvera.live.entity

// 系统消息；addTime 为秒
data class SystemMessage(
    var id: String? = null,
    var title: String? = null,
    var content: String? = null,
    var addTime: Long = 0
)
