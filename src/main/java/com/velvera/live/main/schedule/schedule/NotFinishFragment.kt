/*
 * Narrows the shared schedule to matches where notStarted() is true; the result is null when no
 * schedule is loaded.
 */
package com.velvera.live.main.schedule.schedule

import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

/**
 * 未开始的比赛
 */
class NotFinishFragment : ScheduleFragment() {
    override fun filterData(): List<Match>? {
        return viewModel?.schedule?.value?.filter { it.notStarted() }
    }
}
