/*
 * Provides the two-column grid layout used for live rooms, and the home tab's per-channel live
 * list page. The fragment reads its channel id and optional type from its arguments and asks its
 * view model for the channel's rooms and for the recommended anchors. It observes both results,
 * plus GlobalViewModel.starAnchor so the anchor buttons stay current.
 */
package com.velvera.live.main.home.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

/**
 * Live rooms two to a row; every other row (header, empty, footer) takes the whole row.
 */
fun liveGrid(context: Context, adapter: RecyclerView.Adapter<*>) = GridLayoutManager(context, 2).apply {
    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Left and right room cells take one of the two spans, so a pair fills a row, while any
        // other view type takes both spans.
        override fun getSpanSize(position: Int) = when (adapter.getItemViewType(position)) {
            R.layout.item_home_live_left, R.layout.item_home_live_right -> 1
            else -> 2
        }
    }
}

/**
 * One channel page of the home tab: the channel's live rooms, two to a row, and the recommended
 * anchors below them.
 */
class LiveListFragment : BaseFragment<LiveListViewModel>() {

    companion object {
        fun newInstance(id: String?, type: Int?) = LiveListFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
                // type is written only when given, so refresh() can tell a missing type from zero.
                if (type != null) putInt("type", type)
            }
        }
    }

    private val adapter by lazy { LiveListAdapter(viewModel) }
    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun getContentLayout(): Int = R.layout.layout_refreshable_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.layoutManager = liveGrid(requireContext(), adapter)
        recyclerView.adapter = adapter

        // Each result stops the spinner, replaces the rooms and calls finishLoadMore(false).
        viewModel.data.observe(this) {
            refreshLayout.isRefreshing = false
            adapter.adapter.data = it
            adapter.finishLoadMore(false)
        }
        viewModel.recommendAnchors.observe(this) {
            adapter.anchorAdapter.setAll(it)
        }
        // Subscription changes made elsewhere redraw the anchor buttons here.
        GlobalViewModel.starAnchor.observe(this) {
            adapter.anchorAdapter.notifyDataSetChanged()
        }
        refresh()
    }

    private fun refresh() {
        refreshLayout.isRefreshing = true
        val args = arguments
        // containsKey is checked because getInt returns 0 for a missing key, which would turn "no
        // type" into type 0.
        viewModel.getHomeRecommendLive(
            args?.getString("id"),
            if (args?.containsKey("type") == true) args.getInt("type") else null
        )
        viewModel.getRecommendAnchor()
    }
}
