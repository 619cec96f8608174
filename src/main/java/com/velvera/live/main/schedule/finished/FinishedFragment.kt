/*
 * Narrows the shared schedule to matches whose finished() is true; the result is null when no
 * schedule is loaded.
 */
package com.velvera.live.main.schedule.finished

import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

/**
 * 已结束的比赛
 */
class FinishedFragment : ScheduleFragment() {
    override fun filterData(): List<Match>? {
        return viewModel?.schedule?.value?.filter { it.finished() }
    }
}
