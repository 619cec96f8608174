/*
 * Supplies the two search result pages to the pager; only the current page is resumed, as
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT sets.
 */
package com.velvera.live.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.search.result.LiveResultFragment
import com.velvera.live.search.result.MatchResultFragment

/**
 * The search result pages: anchors and live rooms, then matches.
 */
class FragmentAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = arrayOf(R.string.search_tab_live, R.string.search_tab_match)

    /**
     * Any position other than 0 gives the match page. The count comes from titles, so a new page
     * needs both a title and a branch here.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) LiveResultFragment() else MatchResultFragment()

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
}
