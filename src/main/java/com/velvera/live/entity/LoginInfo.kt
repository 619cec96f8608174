package com.velvera.live.entity

// 登录结果，User.loginInfo 保存它
data class LoginInfo(
    var id: String? = null,
    var token: String? = null,
    var phone: String? = null
)
