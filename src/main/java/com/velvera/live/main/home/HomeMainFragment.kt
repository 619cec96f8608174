/*
 * Home tab holding a ViewPager whose page 0 is the recommend page and whose later pages are live
 * lists, one per channel. Channels come from the locally saved list when it exists, otherwise from
 * the server's home tabs, and either way setChannels feeds the pager adapter and reapplies the
 * remembered page. MainActivity drives it through setNeedUpdate and update after channel edits,
 * and through selectPage, which may arrive before the view exists.
 */
package com.velvera.live.main.home

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.League
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.main.ChannelFragment
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.search.SearchActivity

/**
 * Home tab: the recommend page, then one live list per channel (the saved channels, else the
 * server's home tabs).
 */
class HomeMainFragment : BaseFragment<DefaultViewModel>(), ChannelFragment, ViewPagerFragment {

    /**
     * Set by MainActivity, and update() clears it, so each marking reloads the channels at most
     * once.
     */
    private var needUpdate = false

    /**
     * The requested page, kept so that a selection made before the view or the channels exist is
     * applied when setChannels runs.
     */
    private var page = 0

    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val pagerAdapter by lazy { PagerAdapter(childFragmentManager) }

    override fun getContentLayout(): Int = R.layout.fragment_home_main

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<View>(R.id.ivSearch).setOnClickListener {
            it.context.startActivity(Intent(it.context, SearchActivity::class.java))
        }
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        loadChannels()
    }

    private fun loadChannels() {
        val local = Model.localChannel
        if (local != null) {
            setChannels(local)
            return
        }
        Model.homeTabs.subscribe(object : RequestListener<List<League>>() {
            override fun onSuccess(result: List<League>?) {
                setChannels(result)
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    private fun setChannels(channels: List<League>?) {
        // The server reply can arrive after the view is destroyed, and returning here keeps the
        // lazy views from being looked up on a missing view.
        if (view == null) return
        pagerAdapter.channels = channels.orEmpty()
        pagerAdapter.notifyDataSetChanged()
        // This comes after notifyDataSetChanged so the index refers to the new page list.
        viewPager.currentItem = page
    }

    override fun setNeedUpdate(needUpdate: Boolean) {
        this.needUpdate = needUpdate
    }

    /**
     * Both the mark and a live view are needed; without a view the mark stays set for a later
     * call.
     */
    override fun update() {
        if (needUpdate && view != null) {
            needUpdate = false
            loadChannels()
        }
    }

    override fun selectPage(page: Int) {
        this.page = page
        if (view != null) viewPager.currentItem = page
    }

    private inner class PagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        var channels: List<League> = emptyList()

        /**
         * One extra page for the recommend page, so two channels give three pages and channels[0]
         * sits at position 1.
         */
        override fun getCount() = channels.size + 1

        override fun getItem(position: Int): Fragment =
            if (position == 0) HomeRecommendFragment()
            else channels[position - 1].let { LiveListFragment.newInstance(it.id, it.type) }

        override fun getPageTitle(position: Int): CharSequence? =
            if (position == 0) getString(R.string.home_recommend) else channels[position - 1].name

        // Rebuilds the channel pages whenever the channels change; the recommend page stays.
        override fun getItemPosition(`object`: Any) =
            if (`object` is HomeRecommendFragment) POSITION_UNCHANGED else POSITION_NONE
    }
}
