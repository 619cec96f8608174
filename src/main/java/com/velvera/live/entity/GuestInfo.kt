package com.velvera.live.entity

// 游客登录：identifier 形如 tourists_<n>
data class GuestInfo(
    var identifier: String? = null,
    var userSig: String? = null
)
