package com.velvera.live.entity

// 首页推荐分类，type 传给 getRecommend(type)
data class Recommend(
    var type: String? = null,
    var name: String? = null,
    var list: List<Live?>? = null
)
