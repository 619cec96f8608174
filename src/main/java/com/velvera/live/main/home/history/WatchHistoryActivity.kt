/*
 * Screen that lists the watched rooms in the shared two-column live grid, with pull to refresh.
 * refresh() shows the spinner and asks Model.watchHistory. It then hands the result to the inner
 * adapter, tells the outer adapter the data changed, and hides the spinner in onFinish.
 */
package com.velvera.live.main.home.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Live
import com.velvera.live.main.home.list.liveGrid

/**
 * The rooms the user watched (Model.watchHistory), opened from Mine.
 */
class WatchHistoryActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WatchHistoryActivity::class.java))
        }
    }

    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val adapter by lazy { WatchHistoryAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        // liveGrid reads view types from this same adapter, so its non-room rows span both
        // columns.
        recyclerView.layoutManager = liveGrid(this, adapter)
        recyclerView.adapter = adapter
        // The first load happens at creation, and a swipe repeats it.
        refresh()
    }

    private fun refresh() {
        refreshLayout.isRefreshing = true
        Model.watchHistory.subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                // The rooms are set on the inner adapter, and the outer adapter is then told
                // through onDataChanged.
                adapter.adapter.data = result
                adapter.onDataChanged()
            }

            override fun onFail(e: Throwable) {
            }

            // Clearing the spinner here covers both success and failure.
            override fun onFinish() {
                refreshLayout.isRefreshing = false
            }
        })
    }
}
