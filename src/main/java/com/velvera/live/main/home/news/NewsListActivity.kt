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
import com.velvera.live.entity.News2
import com.velvera.live.main.home.NewsListAdapter2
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
        NewsListAdapter2()
    }

    private var PageIndex = 1
    private var loading = false
    private var news = ArrayList<News2.ListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_refreshable_recycler_view)

        refreshLayout.apply {
            setColorSchemeColors(com.velvera.base.util.getColor(R.color.colorPrimary))
            setOnRefreshListener(this@NewsListActivity)
        }

        recyclerView.apply {
            setPadding(0, getDimen(R.dimen.dp10), 0, 0)
            layoutManager = GridLayoutManager(this@NewsListActivity, 2)
            adapter = this@NewsListActivity.adapter
            setOnScrollListener(object : RecyclerView.OnScrollListener() {

                var lastVisibleItem: Int? = 0

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && lastVisibleItem!! + 1 == this@NewsListActivity.adapter.itemCount) {
                        PageIndex++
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
        PageIndex = 1
        initData()
    }

    fun initData() {
        // An answer for a page that is no longer current (a refresh came since) is dropped
        val page = PageIndex
        loading = true
        NetDao.news(page, object : BaseCallBack() {
            override fun success(data: Any) {
                if (page != PageIndex) return
                loading = false
                val newsData = JsonUtil.stringToObject(data.toString(), News2::class.java) as News2
                if (page == 1) {
                    news.clear()
                }
                news.addAll(newsData.list)
                // Past the last page: the next stop asks for this page again
                if (newsData.list.isEmpty() && page > 1) PageIndex--
                adapter.setData(news)
                hideLoading()
            }

            override fun failed(errorCode: Int, data: Any) {
                if (page != PageIndex) return
                loading = false
                // The failed page is asked for again on the next stop
                if (page > 1) PageIndex--
                ToastUtils.showShort(data.toString())
                hideLoading()
            }

        })
    }

    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

}
