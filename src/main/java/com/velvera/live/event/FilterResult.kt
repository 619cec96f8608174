package com.velvera.live.event

/**
 * 赛事筛选结果：target 是发起筛选的页面，competitions 是选中的赛事 id，为空表示不筛选。
 */
class FilterResult(val target: Int, var competitions: Collection<String>? = null)
