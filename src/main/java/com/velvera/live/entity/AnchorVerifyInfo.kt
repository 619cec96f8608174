package com.velvera.live.entity

// 主播认证；status 0 未申请，1 审核中，2 已通过
data class AnchorVerifyInfo(
    var name: String? = null,
    var contact: String? = null,
    var hobby: String? = null,
    var union: String? = null,
    var content: String? = null,
    var status: Int = 0
)
