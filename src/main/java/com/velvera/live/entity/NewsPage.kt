package com.velvera.live.entity

// 资讯分页（NetDao.news 的 data 字符串）
class NewsPage(
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var total: Int = 0,
    var list: List<ListBean> = emptyList()
) {
    // addTime 为秒
    data class ListBean(
        var id: String? = null,
        var title: String? = null,
        var cover: String? = null,
        var content: String? = null,
        var source: String? = null,
        var addTime: Long = 0
    )
}
