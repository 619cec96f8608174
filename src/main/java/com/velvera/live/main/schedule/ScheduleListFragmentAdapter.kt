/*
 * Supplies a pager with five fixed status pages and their matching tab titles. Positions 0 to 4
 * are all, in progress, scheduled, finished and star, in the same order in both lists. Both lists
 * are built lazily once, and the same instances are returned for the pager's whole life.
 */
package com.velvera.live.main.schedule

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.main.schedule.finished.FinishedFragment
import com.velvera.live.main.schedule.living.LivingScheduleFragment
import com.velvera.live.main.schedule.schedule.NotFinishFragment
import com.velvera.live.main.schedule.star.StarMatchFragment

class ScheduleListFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {


    /**
     * Every page must be of the all-schedule fragment type to fit in this list, and its index must
     * match the title at the same index in titles.
     */
    val fragments: ArrayList<com.velvera.live.main.schedule.all.ScheduleFragment> by lazy {
        arrayListOf(com.velvera.live.main.schedule.all.ScheduleFragment(),
                LivingScheduleFragment(),
                NotFinishFragment(),
                FinishedFragment(),
                StarMatchFragment()
        )
    }
    private val titles by lazy {
        arrayListOf(getString(R.string.statusTabAll),
                getString(R.string.statusTabIng),
                getString(R.string.statusTabSchedule),
                getString(R.string.statusTabEnd),
                getString(R.string.statusTabStar))
    }

    /**
     * This returns the stored instance each time, and no new fragment is created.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Any position from 5 upward throws, so getCount must stay equal to the number of titles.
        return titles[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are never destroyed, so each fragment keeps its state
    }
}
