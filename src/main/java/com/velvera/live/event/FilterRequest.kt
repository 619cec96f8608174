package com.velvera.live.event

/**
 * 赛事筛选请求（sticky）：type 是赛程分类，result 是上次的筛选结果。
 */
class FilterRequest(val type: Int, val result: FilterResult)
