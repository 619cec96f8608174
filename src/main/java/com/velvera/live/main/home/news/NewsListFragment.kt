/*
 * Shows a paged news list in a two-column grid with pull-to-refresh and loading more when
 * scrolling stops on the last row. The scroll listener, onRefresh and the callbacks of initData
 * share pageIndex, loading and news. The listener and onRefresh move pageIndex first, and only
 * then call initData. Each request remembers its page number, so an answer is used only while that
 * page is still current.
 */
package com.velvera.live.main.home.news

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.NewsPage
import com.velvera.live.main.home.NewsPageAdapter
import com.velvera.live.networks.BaseCallBack
import com.velvera.live.networks.JsonUtil

class NewsListFragment : BaseStatefulFragment<NewsListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    private val adapter: NewsPageAdapter by lazy { NewsPageAdapter() }
    /**
     * The views are looked up on first use, so nothing may touch them before the content view from
     * getContentLayout exists.
     */
    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = adapter
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll callback and read only when scrolling stops.
            var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // For example, with 20 rows and position 19 last visible, 19 + 1 == 20, so page 2
                // is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reached the last item: load the next page
                    if (!loading && lastVisibleItem + 1 == adapter.itemCount) {
                        // Advanced before initData so the request reads the new page number. Each
                        // idle stop on the last item advances it again once the page before is in.
                        pageIndex++
                        initData()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()
            }
        })
        initData()
    }

    /**
     * Back to page 1, whose answer clears the list. Any later-page answer still on its way no
     * longer matches pageIndex and is dropped.
     */
    override fun onRefresh() {
        pageIndex = 1
        initData()
    }

    /**
     * One-based page number of the current request. The scroll listener raises it, refresh resets
     * it, and an empty or failed later page lowers it by one.
     */
    private var pageIndex = 1

    /**
     * True from the start of a request until its answer comes back. While true, load-more is
     * blocked.
     */
    private var loading = false

    /**
     * All rows loaded since the last first-page answer. The same list is passed to the adapter
     * after every page.
     */
    private var news = ArrayList<NewsPage.ListBean>()

    fun initData() {
        // An answer for a page that is no longer current (a refresh came since) is dropped
        val page = pageIndex
        loading = true
        NetDao.news(page, object : BaseCallBack() {
            override fun success(data: Any) {
                if (page != pageIndex) return
                loading = false
                val newsData = JsonUtil.stringToObject(data.toString(), NewsPage::class.java) as NewsPage
                // The first page replaces the rows instead of adding to them, both on the first
                // load and on refresh.
                if (page == 1) {
                    news.clear()
                }
                news.addAll(newsData.list)
                // Past the last page: the next stop asks for this page again
                if (newsData.list.isEmpty() && page > 1) pageIndex--
                adapter.setData(news)
                hideLoading()
            }

            override fun failed(errorCode: Int, data: Any) {
                if (page != pageIndex) return
                loading = false
                // The failed page is asked for again on the next stop
                if (page > 1) pageIndex--
                ToastUtils.showShort(data.toString())
                hideLoading()
            }

        })
    }


    /**
     * The base class's loading state is shown with the swipe-refresh spinner.
     */
    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }
}
