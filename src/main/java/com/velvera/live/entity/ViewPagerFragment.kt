package com.velvera.live.entity

/**
 * A main tab with pages of its own; MainActivity.select opens one of them.
 */
interface ViewPagerFragment {
    fun selectPage(page: Int)
}
