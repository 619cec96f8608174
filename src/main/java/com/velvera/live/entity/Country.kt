package com.velvera.live.entity

// 地区下的国家
data class Country(
    var id: String? = null,
    var areaId: String? = null,
    var name: String? = null,
    var logo: String? = null
)
