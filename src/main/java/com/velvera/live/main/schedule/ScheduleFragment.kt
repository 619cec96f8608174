/*
 * Shows schedule categories as tabs above a ViewPager that holds one child page per category.
 * Calling refresh asks the view model for the match types, and the matchTypes observer rebuilds
 * the tabs and the page adapter from that list. Tab and page selection keep each other in step:
 * selecting a tab moves the pager, and swiping the pager selects the tab. Each tab's custom view
 * holds a normal label and a larger selected label, and the selection callbacks switch which one
 * is visible. The filter and league library buttons act on whichever index is currently selected.
 */
package com.velvera.live.main.schedule

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.main.schedule.library.LeagueLibraryActivity

/**
 *    desc   : 赛程
 */
class ScheduleFragment : RefreshFragment<ScheduleViewModel>(),
        TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener,
        Filterable {

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        // This only selects a tab if one already exists; the safe call makes it do nothing when
        // the tab list is empty.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()

        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)

        requireView().findViewById<TextView>(R.id.leagueLibraryButton).setOnClickListener {
            // Nothing happens until the types have loaded. With no tab selected,
            // selectedTabPosition is -1, getOrNull returns null, and no screen opens.
            viewModel.matchTypes.value?.let { types ->
                requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition.let { index ->
                    types.getOrNull(index)?.run {
                        // Here `it` is the clicked button and `id` belongs to the type at the
                        // selected tab, so tab 2 opens the library for types[2].
                        LeagueLibraryActivity.start(it.context, id)
                    }
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.filterButton).setOnClickListener {
            filter(it)
        }

        // A null list means the request failed and an empty list means there are no categories.
        // Otherwise the tabs are replaced by one tab and one ScheduleTypeFragment per type in the
        // same order, so tab position, page index and matchTypes index all refer to the same type.
        viewModel.matchTypes.observe(this, Observer {
            if (it == null) {
                onFail(R.string.tip_net_error)
            } else if (it.isEmpty()) {
                setNoData(true, R.string.tip_request_error, R.string.try_refresh) {
                    // The retry action requests the categories again, and the new result comes
                    // back through this same observer.
                    refresh(it)
                }
            } else {
                val fragments = arrayListOf<Fragment>()
                // The old tabs are cleared first so that a repeated emission replaces the tabs and
                // does not append to them.
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
                for (type in it) {
                    // A null entry still gets a tab and a page, with a null title and a null id.
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(newTab(type?.name))
                    fragments += ScheduleTypeFragment.newInstance(type?.id)
                }
                // Each non-empty list creates a new adapter and new child fragments, and filter
                // and onPageSelected use this adapter's list.
                fragmentAdapter = FragmentAdapter(
                        childFragmentManager,
                        fragments
                )
                // Page views left by the previous adapter are removed before the new adapter is
                // attached.
                requireView().findViewById<ViewPager>(R.id.viewPager).removeAllViews()
                requireView().findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
            }
        })
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // The result arrives asynchronously through the matchTypes observer, not as a return
        // value.
        viewModel.getMatchType()
    }

    /**
     * Both labels show the same title at 14sp and 17sp. Only one is visible at a time, so the
     * selected tab appears larger.
     */
    private fun newTab(title: String?): TabLayout.Tab {
        val view = requireView().findViewById<TabLayout>(R.id.tabLayout).inflate(R.layout.item_scale_tab)
        view.findViewById<TextView>(R.id.tvName).run {
            text = title
            textSize = 14F
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(R.color._0D0D0D))
        }
        view.findViewById<TextView>(R.id.tvNameSelected).run {
            text = title
            textSize = 17F
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(R.color._0D0D0D))
        }
        return requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
            customView = view
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Once the page moves, onPageSelected selects this same tab again, and onTabReselected
            // is empty, so the cycle ends there.
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = it.position
        }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule
    }

    /**
     * This stays null until the first non-empty list arrives, so filtering and page callbacks do
     * nothing before then.
     */
    var fragmentAdapter: FragmentAdapter? = null

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
        // The newly shown page's view, if it has one, is asked to lay itself out again.
        fragmentAdapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }

    /**
     * The call goes only to the visible page, and only if that page implements Filterable;
     * otherwise it is silently ignored.
     */
    override fun filter(view: View) {
        fragmentAdapter?.fragments?.let {
            it.getOrNull(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)?.run {
                if (this is Filterable) {
                    filter(view)
                }
            }
        }
    }
}
