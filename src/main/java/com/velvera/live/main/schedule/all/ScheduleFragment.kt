/*
 * Shows one list of scheduled matches with pull-to-refresh, starring and filtering by competition.
 * It borrows its ScheduleViewModel from the parent ScheduleTypeFragment and asks it for data when
 * the view is created and on each refresh. Each time the schedule LiveData changes, it sorts the
 * matches by state and passes them to the adapter through filter(). Filtering is a round trip:
 * filter(view) opens MatchFilterActivity and has the view model post a sticky request, and the
 * chosen FilterResult comes back over EventBus, where filterTarget picks out the results meant for
 * this instance.
 */
package com.velvera.live.main.schedule.all

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterResult
import com.velvera.live.main.schedule.Filterable
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.main.schedule.ScheduleTypeFragment
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ScheduleFragment : BaseStatefulFragment<ScheduleViewModel>(), Filterable {

    /**
     * Null when the parent is not a ScheduleTypeFragment.
     */
    val type: Int? by lazy {
        (parentFragment as? ScheduleTypeFragment)?.type
    }

    // Identifies this fragment as the target of filter results
    val filterTarget: Int by lazy {
        hashCode()
    }

    val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    open fun showDate(): Boolean {
        return false
    }

    /**
     * Null makes refresh() load the schedule without a time argument; subclasses return a time to
     * load that schedule instead.
     */
    open fun getTime(): Long? {
        return null
    }

    /**
     * Sorted schedule from filterData(). When it is null or empty, filter(view) does not open the
     * filter screen.
     */
    var data: List<Match>? = null

    /**
     * Last filter choice received for this fragment; while it is null, every match is shown.
     */
    var result: FilterResult? = null

    /**
     * Created lazily so showDate() is read from the subclass at first use, not during
     * construction.
     */
    val adapter by lazy {
        val adapter = MatchListAdapter(showDate())
        // Tapping the star icon toggles the match's starred state through the view model; taps on
        // other child views are ignored.
        adapter.adapter.setOnItemChildClickListener { view, position ->
            if (view.id == R.id.ivCollect) {
                val match = adapter.adapter.data?.getOrNull(position)
                if (match != null) {
                    if (GlobalViewModel.isStar(match)) {
                        viewModel?.unStarMatch(match)
                    } else {
                        viewModel?.starMatch(match)
                    }
                }
            }
        }
        adapter
    }

    override fun createViewModel(): ScheduleViewModel? {
        // Shares the parent's view model, so the schedule LiveData and the loading flag belong to
        // the parent; null when there is no such parent.
        return (parentFragment as? ScheduleTypeFragment)?.todayScheduleViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.adapter = adapter
        // Paired with the unregister call in onDestroy().
        EventBus.getDefault().register(this)
        subscribe()
        refresh()
    }

    open fun subscribe() {
        // Each new schedule stops the spinner, re-sorts the matches and reapplies the current
        // filter; a failed load arrives as null and empties the list.
        viewModel?.schedule?.observe(this, Observer {
            refreshLayout.isRefreshing = false
            data = filterData()
            filter()
        })
        // Redraws the rows when user info changes, so the star icons from GlobalViewModel.isStar
        // are refreshed.
        GlobalViewModel.userInfo.observe(this, Observer {
            adapter.notifyDataSetChanged()
        })
    }

    override fun refresh() {
        // The spinner is set even when the view model drops the call because a load is already
        // running; that load's result clears it.
        refreshLayout.isRefreshing = true
        viewModel?.getSchedule(getTime())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun filter(view: View) {
        if (data.isNullOrEmpty()) {
            return
        }
        MatchFilterActivity.start(view.context)
        // Sends the current result, or an empty one tagged with filterTarget, for the newly
        // started filter screen to pick up.
        viewModel?.filter(filterTarget, result, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterResult(event: FilterResult) {
        // Results aimed at other fragments are ignored.
        if (event.target != filterTarget) {
            return
        }
        result = event
        filter()
    }

    // Live matches first, then upcoming, finished and all others
    open fun filterData(): List<Match>? {
        // Example: [finished A, live B, upcoming C] becomes [B, C, A]; matches in none of the
        // three states keep their order at the end.
        val data = viewModel?.schedule?.value
        return if (data == null) null else {
            val livingList = data.filter { it?.living() == true }
            val preList = data.filter { it?.notStarted() == true }
            val finishedList = data.filter { it?.finished() == true }
            val unknownList = data.filter {
                it !in livingList && it !in preList && it !in finishedList
            }
            livingList + preList + finishedList + unknownList
        }
    }

    fun filter() {
        // Example: with competitions {7}, only matches whose competitionId is 7 are shown; an
        // empty or null set shows all of data.
        if (result?.competitions.isNullOrEmpty()) {
            adapter.setData(data)
        } else {
            adapter.setData(data?.filter { result?.competitions?.contains(it?.competitionId) == true })
        }
    }
}
