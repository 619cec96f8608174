/*
 * Narrows the shared schedule to matches where living() is true; the result is null when no
 * schedule is loaded.
 */
package com.velvera.live.main.schedule.living

import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

/**
 * 进行中的比赛
 */
class LivingScheduleFragment : ScheduleFragment() {
    override fun filterData(): List<Match>? {
        return viewModel?.schedule?.value?.filter { it.living() }
    }
}
