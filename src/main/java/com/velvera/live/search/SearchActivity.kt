/*
 * Runs the search screen. Before a query it shows search history, hot searches, recommended
 * anchors and a two-column grid of live rooms, each fed by a LiveData from SearchViewModel whose
 * loads start at the end of onCreate. A query comes from the keyboard's search action or from a
 * public search call. It writes the word back into the field, hides the keyboard, shows the tab
 * and pager area, asks searchResultViewModel for results and matches, and adds the word to
 * history. setContentView must run before any findViewById call here, including the lazy
 * anchorView.
 */
package com.velvera.live.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.startActivity
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.home.RecommendAnchorView
import com.velvera.live.search.result.SearchResultViewModel

/**
 * Acts as RecommendAnchorView by returning this screen's view model and the recommendAnchorView
 * layout view through the two overrides below.
 */
class SearchActivity : BaseStatefulActivity<SearchViewModel>(), ViewPager.OnPageChangeListener,
        RecommendAnchorView {
    /**
     * Resolved by findViewById on first read, so it must not be read before setContentView has
     * run.
     */
    private val anchorView: View by lazy {
        findViewById<View>(R.id.recommendAnchorView)
    }

    /**
     * Created once, on first use, for the life of this activity; search forwards every accepted
     * query to it.
     */
    val searchResultViewModel: SearchResultViewModel by lazy {
        SearchResultViewModel()
    }
    private val searchHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter(this)
    }
    private val hotSearchAdapter: HotSearchAdapter by lazy {
        HotSearchAdapter(this)
    }
    private val fragmentAdapter: FragmentAdapter by lazy {
        FragmentAdapter(supportFragmentManager)
    }
    /**
     * Wraps an inner adapter that receives the live list; the outer adapter reports the header
     * view types used by the span lookup below.
     */
    private val hotLiveAdapter by lazy {
        createHotLiveAdapter()
    }

    override fun getSubscribeAnchorViewModel(): SubscribeAnchorViewModel {
        return viewModel
    }

    override fun getRecommendAnchorView(): View {
        return anchorView
    }

    companion object {
        fun start(context: Context) {
            startActivity(context, SearchActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)

        findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)

        findViewById<RecyclerView>(R.id.rvSearchHistory).adapter = searchHistoryAdapter
        findViewById<RecyclerView>(R.id.rvHotSearch).adapter = hotSearchAdapter
        findViewById<RecyclerView>(R.id.rvHotLive).adapter = hotLiveAdapter
        // With two spans, a header row gets 2 and each live item gets 1. A header followed by four
        // lives therefore lays out as one full-width row and then two rows of two.
        findViewById<RecyclerView>(R.id.rvHotLive).layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // header rows take the full width
                    return if (hotLiveAdapter.getItemViewType(position) == BaseHeaderAdapter.TYPE_HEADER) 2 else 1
                }
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener {
            viewModel.clearSearchHistory()
        }

        // Returns true for every action, so the editor action is consumed even when the text is
        // empty or the action is not search.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && findViewById<EditText>(R.id.etSearch).length() > 0) {
                search(findViewById<EditText>(R.id.etSearch).text.toString())
            }
            true
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()

        bindAnchorView()

        // After clearSearchHistory posts null, the section is hidden if the adapter then reports
        // zero items.
        viewModel.searchHistoryLiveData.observe(this, Observer {
            searchHistoryAdapter.setData(it)
            if (searchHistoryAdapter.itemCount == 0) {
                findViewById<LinearLayout>(R.id.searchHistory).gone()
            } else {
                findViewById<LinearLayout>(R.id.searchHistory).visible()
            }
        })
        viewModel.hotSearches.observe(this, Observer {
            hotSearchAdapter.setData(it)
        })
        // If no recommend adapter exists yet, the safe call drops this list.
        viewModel.recommendAnchors.observe(this, Observer {
            getRecommendAnchorAdapter()?.setAll(it)
        })
        // finishLoadMore(false) runs on every delivery, including the null that getLiving posts on
        // failure.
        viewModel.livingLiveData.observe(this, Observer {
            hotLiveAdapter.adapter.data = it
            hotLiveAdapter.finishLoadMore(false)
        })
        // Redraws the recommend rows whenever the shared starAnchor value changes.
        GlobalViewModel.starAnchor.observe(this, Observer {
            getRecommendAnchorAdapter()?.notifyDataSetChanged()
        })

        // The four loads are started one after another and may finish in any order; each one
        // updates only its own section.
        viewModel.getHotSearch()
        viewModel.getRecommendAnchor()
        viewModel.getLiving()
        viewModel.getSearchHistory()

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Null or empty words are ignored. Writing the word into the field keeps it in step with
     * queries that did not come from typing, and the selection puts the cursor at its end. Nothing
     * in this class hides the tabs and pager again once they are shown.
     */
    fun search(word: String?) {
        if (word.isNullOrEmpty()) {
            return
        }
        findViewById<EditText>(R.id.etSearch).setText(word)
        findViewById<EditText>(R.id.etSearch).setSelection(findViewById<EditText>(R.id.etSearch).length())
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etSearch))
        findViewById<TabLayout>(R.id.tabLayout).visible()
        findViewById<ViewPager>(R.id.viewPager).visible()
        searchResultViewModel.search(word)
        searchResultViewModel.searchMatch(word)
        viewModel.addSearchHistory(word)
    }

    /**
     * Hides the default title bar and its shadow; the layout's tvCancel closes the screen instead.
     */
    override fun onTitleBarCreated(titleBar: View) {
        super.onTitleBarCreated(titleBar)
        this.titleBar?.hide()
        hideShadow()
    }

    override fun onPageSelected(position: Int) {

    }
}
