package com.velvera.live.entity

// 用户信息；starMatch 为关注赛事的 "id_type" 列表
data class UserInfo(
    var id: String? = null,
    var phone: String? = null,
    var nickname: String? = null,
    var portrait: String? = null,
    var balance: Int = 0,
    var starMatch: List<String>? = null
)
