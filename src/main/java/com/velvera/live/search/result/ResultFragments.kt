/*
 * Shows the two search result pages. Both use the one SearchResultViewModel held by
 * SearchActivity, so a search made there updates both pages through LiveData. The live page fills
 * an anchor list and a two-column live grid from searchResult, and shows the no-data view when
 * both lists are empty. The match page fills MatchListAdapter from matches.
 */
package com.velvera.live.search.result

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.home.RecommendAnchorAdapter
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.search.SearchActivity

/**
 * Result page 0: the matching anchors (with their subscribe button) and live rooms.
 */
class LiveResultFragment : BaseFragment<SearchResultViewModel>() {
    private val liveAdapter by lazy { LiveAdapter() }

    override fun getContentLayout() = R.layout.fragment_search_live

    /**
     * The cast means these pages work only inside SearchActivity; anywhere else it throws
     * ClassCastException.
     */
    override fun createViewModel() = (activity as SearchActivity).searchResultViewModel

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val anchorAdapter = RecommendAnchorAdapter((activity as SearchActivity).getSubscribeAnchorViewModel())
        findViewById<RecyclerView>(R.id.rvAnchor).adapter = anchorAdapter
        findViewById<RecyclerView>(R.id.rvLive).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rvLive).adapter = liveAdapter
        viewModel.searchResult.observe(viewLifecycleOwner, Observer {
            anchorAdapter.setAll(it?.anchors)
            liveAdapter.data = it?.lives
            // A null result counts as empty for both lists, so the no-data view shows.
            findViewById<View>(R.id.tvNoData).visibility =
                if (it?.anchors.isNullOrEmpty() && it?.lives.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        // Any change to the global starred anchors redraws every anchor row, with no new search.
        GlobalViewModel.starAnchor.observe(viewLifecycleOwner, Observer { anchorAdapter.notifyDataSetChanged() })
    }
}

/**
 * Result page 1: the matching matches.
 */
class MatchResultFragment : BaseFragment<SearchResultViewModel>() {
    private val adapter by lazy { MatchListAdapter(true) }

    override fun getContentLayout() = R.layout.layout_recycler_view

    /**
     * Shares the same activity-held view model as the live page.
     */
    override fun createViewModel() = (activity as SearchActivity).searchResultViewModel

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        viewModel.matches.observe(viewLifecycleOwner, Observer { adapter.setData(it) })
    }
}
