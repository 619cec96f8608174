/*
 * Takes its list from GlobalViewModel.starMatch, keyed by this type, instead of the shared
 * schedule. A refresh also reloads the starred matches for the type.
 */
package com.velvera.live.main.schedule.star

import androidx.lifecycle.Observer
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

/**
 * 关注的比赛：GlobalViewModel.starMatch 中本分类的比赛，不只今天，所以显示日期。
 */
class StarMatchFragment : ScheduleFragment() {
    override fun showDate(): Boolean {
        return true
    }

    override fun subscribe() {
        super.subscribe()
        // Starring or unstarring anywhere refreshes GlobalViewModel.starMatch and signals here.
        GlobalViewModel.starMatchChanged.observe(this, Observer {
            // Rebuilds the list from the star map first, then reapplies the current filter.
            data = filterData()
            filter()
        })
    }

    override fun refresh() {
        super.refresh()
        GlobalViewModel.starMatch(type)
    }

    override fun filterData(): List<Match>? {
        return GlobalViewModel.starMatch[type]
    }
}
