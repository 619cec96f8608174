/*
 * Shows news in a two-column paged grid with pull-to-refresh and load-more on scroll. pageIndex,
 * loading and news are shared by the scroll listener, onRefresh and initData's callbacks. A pull
 * resets to page 1, and stopping on the last item while idle advances one page. Each current
 * answer either replaces news (page 1) or appends to it, then hands the whole list to
 * NewsPageAdapter.
 */
package com.velvera.live.main.home.news

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.NewsPage
import com.velvera.live.main.home.NewsPageAdapter
import com.velvera.live.networks.BaseCallBack
import com.velvera.live.networks.JsonUtil

class NewsListActivity : BaseStatefulActivity<NewsListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    private val refreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val adapter by lazy {
        NewsPageAdapter()
    }

    /**
     * Pages start at 1; page 1 replaces the list and any higher page appends to it.
     */
    private var pageIndex = 1
    /**
     * Set while a request is out so the scroll listener asks for no further page; only the answer
     * for the current page clears it.
     */
    private var loading = false
    private var news = ArrayList<NewsPage.ListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_refreshable_recycler_view)

        refreshLayout.apply {
            setColorSchemeColors(com.velvera.base.util.getColor(R.color.colorPrimary))
            setOnRefreshListener(this@NewsListActivity)
        }

        recyclerView.apply {
            setPadding(0, getDimen(R.dimen.dp10), 0, 0)
            // Two columns; onScrolled casts to GridLayoutManager, so changing this manager type
            // would break that cast.
            layoutManager = GridLayoutManager(this@NewsListActivity, 2)
            adapter = this@NewsListActivity.adapter
            setOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Kept up to date on every scroll so onScrollStateChanged can tell whether the
                // last item is showing.
                var lastVisibleItem = 0

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Example: with 20 items the last position is 19, so 19 + 1 == 20 and the next
                    // page is requested once scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && lastVisibleItem + 1 == this@NewsListActivity.adapter.itemCount) {
                        pageIndex++
                        initData()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    lastVisibleItem = (recyclerView.layoutManager as GridLayoutManager)
                        .findLastVisibleItemPosition()
                }

            })
        }

        initData()
    }

    override fun onRefresh() {
        // Page 1 clears news on success, so the refreshed list replaces the old one instead of
        // appending to it.
        pageIndex = 1
        initData()
    }

    fun initData() {
        // An answer for a page that is no longer current (a refresh came since) is dropped
        val page = pageIndex
        loading = true
        NetDao.news(page, object : BaseCallBack() {
            override fun success(data: Any) {
                if (page != pageIndex) return
                loading = false
                // The raw answer is turned to text and parsed as a NewsPage; the cast assumes
                // parsing yields one.
                val newsData = JsonUtil.stringToObject(data.toString(), NewsPage::class.java) as NewsPage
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
     * Turns on the pull-to-refresh spinner; hideLoading turns it off after each current answer,
     * success or failure.
     */
    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

}
