/*
 * Hosts one sport type's status pages in a ViewPager tied to a TabLayout. The type comes from the
 * "id" argument written by newInstance. The lazily built ScheduleViewModel is null when there is
 * no type. Every page is kept alive off screen, and filter() forwards to whichever page is
 * current.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.main.schedule.all.ScheduleViewModel

/**
 * 一个赛程分类：全部、进行中、赛程、赛果、关注五页，共用 todayScheduleViewModel。
 */
class ScheduleTypeFragment : BaseFragment<DefaultViewModel>(), Filterable {

    companion object {
        fun newInstance(id: Int?): ScheduleTypeFragment {
            return ScheduleTypeFragment().apply {
                arguments = Bundle().apply {
                    // A null id writes no key, so type below reads null.
                    if (id != null) {
                        putInt("id", id)
                    }
                }
            }
        }
    }

    val type: Int? by lazy {
        // containsKey is needed because getInt returns 0 for a missing key, which would look like
        // a real type.
        arguments?.takeIf { it.containsKey("id") }?.getInt("id")
    }

    // Null without a type; the pages then load nothing.
    val todayScheduleViewModel: ScheduleViewModel? by lazy {
        type?.let { ScheduleViewModel(it) }
    }

    private val adapter by lazy {
        ScheduleListFragmentAdapter(childFragmentManager)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_type
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val viewPager = findViewById<ViewPager>(R.id.statusViewPager)
        // With the limit set to the page count, pages stay alive once created instead of being
        // destroyed as the user swipes.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        findViewById<TabLayout>(R.id.statusTabLayout).setupWithViewPager(viewPager)
    }

    // Passed on to the status page shown.
    override fun filter(view: View) {
        // Nothing happens if no fragment exists at the current index.
        adapter.fragments.getOrNull(findViewById<ViewPager>(R.id.statusViewPager).currentItem)?.filter(view)
    }
}
