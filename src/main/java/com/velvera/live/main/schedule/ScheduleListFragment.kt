/*
 * Shows a match list for one status. The status comes from the arguments, a date header shows the
 * current day, and a date button appears only for the scheduled and finished statuses. The
 * companion's getDateString formats a timestamp relative to today.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getWeekDay
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import java.util.Calendar

class ScheduleListFragment : BaseFragment<DefaultViewModel>() {

    companion object {
        /**
         * The status is stored under "status", which is the key the lazy status property reads
         * back.
         */
        fun newInstance(status: Int): ScheduleListFragment {
            return ScheduleListFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", status)
                }
            }
        }

        /**
         * 获取日期
         */
        fun getDateString(timeStamp: Long): String {

            // Year and day-of-year are compared: if both are day 100 of the same year the text
            // gets the today prefix, and day 99 gets the yesterday prefix.
            val today = Calendar.getInstance()
            val c = Calendar.getInstance()
            c.timeInMillis = timeStamp
            //同一年
            return if (today[Calendar.YEAR] == c[Calendar.YEAR]) {
                if (today[Calendar.DAY_OF_YEAR] == c[Calendar.DAY_OF_YEAR]) {
                    TimeFormatter.format(timeStamp, "今天  MM月dd日  ${timeStamp.getWeekDay()}")
                } else if (today[Calendar.DAY_OF_YEAR] == c[Calendar.DAY_OF_YEAR] + 1) {
                    TimeFormatter.format(timeStamp, "昨天  MM月dd日  ${timeStamp.getWeekDay()}")
                } else {
                    TimeFormatter.format(timeStamp, "MM月dd日  ${timeStamp.getWeekDay()}")
                }
            } else {
                // Any timestamp in a different year includes the year in the text.
                TimeFormatter.format(timeStamp, "yyyy年MM月dd日  ${timeStamp.getWeekDay()}")
            }
        }

        /**
         * These codes are what newInstance stores, and 0 is also the fallback when the fragment
         * has no arguments.
         */
        const val STATUS_ALL = 0
        const val STATUS_ING = 1
        const val STATUS_SCHEDULE = 2
        const val STATUS_END = 3
        const val STATUS_STAR = 4

    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_list
    }

    private val status by lazy {
        arguments?.getInt("status") ?: STATUS_ALL
    }
    /**
     * These views are looked up on first access, so they must not be read before the content view
     * exists.
     */
    private val swipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh) as SwipeRefreshLayout
    }
    private val recyclerView by lazy {
        findViewById(R.id.recycler_view) as RecyclerView
    }
    private val scheduleAdapter by lazy {
        MatchListAdapter()
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The header is always built from the current time, so it carries the today prefix.
        requireView().findViewById<TextView>(R.id.tvDate).text = getDateString(Time.currentTime)
        recyclerView.adapter = scheduleAdapter
        if (status == STATUS_SCHEDULE || status == STATUS_END) {
            requireView().findViewById<LinearLayout>(R.id.dateButton).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.dateButton).gone()
        }
    }
}
