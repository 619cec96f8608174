package com.velvera.live.entity

// 情报：主队、客队、中立各条
data class Intelligence(
    var home: List<String>? = null,
    var away: List<String>? = null,
    var neutral: List<String>? = null
)
