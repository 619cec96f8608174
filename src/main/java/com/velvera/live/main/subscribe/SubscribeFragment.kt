/*
 * Three sub-tabs share one RecyclerView, and selecting a tab swaps its adapter among anchors,
 * leagues and matches. GlobalViewModel live data fill the three adapters. The view's creation
 * requests the starred anchors, leagues and matches, the matches for types 1 and 2. Tapping a
 * match's star unstars it through subscribeMatch. The match list is rebuilt from the whole
 * starMatch map whenever starMatchChanged fires. Adapters are lazy and kept, so switching tabs
 * keeps each list's loaded data.
 */
package com.velvera.live.main.subscribe

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getString
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.main.schedule.library.LeagueLibraryActivity

/**
 * My subscriptions: the starred anchors (sub-tab 0), leagues (1) and matches (2).
 */
class SubscribeFragment : BaseFragment<DefaultViewModel>() {

    companion object {
        fun start(context: Context, subTab: Int) {
            FragmentContainerActivity.showFragment(context, SubscribeFragment::class.java,
                Bundle().apply { putInt("subTab", subTab) }, getString(R.string.subscribe_title))
        }
    }

    private val anchorAdapter by lazy { LiveAdapter() }
    private val leagueAdapter by lazy { LeagueLibraryActivity.Adapter() }
    private val matchAdapter by lazy { MatchListAdapter(true) }
    /**
     * Gives the SubscribeMatchViewModel interface this fragment's viewModel, so unStarMatch can be
     * called from here.
     */
    private val subscribeMatch by lazy { object : SubscribeMatchViewModel { override val viewModel = this@SubscribeFragment.viewModel } }

    override fun getContentLayout() = R.layout.fragment_subscribe

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 shows anchors, 1 shows leagues, and any other position shows matches.
                recyclerView.adapter = when (tab.position) {
                    0 -> anchorAdapter
                    1 -> leagueAdapter
                    else -> matchAdapter
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        for (title in arrayOf(R.string.subscribe_anchor, R.string.subscribe_league, R.string.subscribe_match)) {
            // Tabs are added unselected, so no tab is auto-selected; the select call below is what
            // first sets an adapter.
            tabLayout.addTab(tabLayout.newTab().setText(title), false)
        }
        // A missing subTab gives 0. An index out of range finds no tab, which leaves the list
        // without an adapter.
        tabLayout.getTabAt(arguments?.getInt("subTab") ?: 0)?.select()

        GlobalViewModel.starAnchor.observe(viewLifecycleOwner, Observer { anchorAdapter.data = it })
        GlobalViewModel.starLeague.observe(viewLifecycleOwner, Observer {
            leagueAdapter.data = it
            // notifyDataSetChanged is needed because this adapter's data has no setter.
            leagueAdapter.notifyDataSetChanged()
        })
        // a match's star unstars it, as in the schedule; the list follows starMatchChanged
        matchAdapter.adapter.setOnItemChildClickListener { view, position ->
            if (view.id == R.id.ivCollect) matchAdapter.adapter.data?.getOrNull(position)?.let { subscribeMatch.unStarMatch(it) }
        }
        GlobalViewModel.starMatchChanged.observe(viewLifecycleOwner, Observer {
            // Sorting by type key fixes the order: {2: [c], 1: [a, b]} becomes [a, b, c].
            matchAdapter.setData(GlobalViewModel.starMatch.toSortedMap().values.flatten())
        })
        GlobalViewModel.starAnchor()
        GlobalViewModel.starLeague()
        GlobalViewModel.starMatch(1)
        GlobalViewModel.starMatch(2)
    }
}
