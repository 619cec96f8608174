/*
 * Builds the home recommendation screen: a pull-to-refresh layout holding a banner pager, a
 * vertical news flipper, match, recommendation and news-list recycler views, and an anchor view
 * handed out through RecommendAnchorView. onContentViewCreated attaches the adapters and observes
 * the view model's LiveData, so each result fills its matching adapter. It then calls refresh,
 * which requests all six data sets at once. BannerManager is bound to the pager during view setup
 * and unbound in onDestroy.
 */
package com.velvera.live.main.home

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.widget.AdapterViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Local
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.home.news.NewsListActivity
import kotlin.math.abs

class HomeRecommendFragment : BaseStatefulFragment<HomeRecommendViewModel>(), RecommendAnchorView {

    private val hotRecommendAdapter by lazy {
        HotRecommendAdapter()
    }

    private val recommendAdapter by lazy {
        RecommendAdapter()
    }

    private val bannerAdapter by lazy {
        BannerAdapter()
    }

    private val newsAdapter by lazy {
        NewsAdapter()
    }

    private val newsListAdapter by lazy {
        NewsListAdapter()
    }

    /**
     * Each view is looked up on first access and then cached, so none of these may be touched
     * before the content view exists.
     */
    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
    private val vpBanner by lazy { findViewById<ViewPager2>(R.id.vpBanner) }
    private val rvMatch by lazy { findViewById<RecyclerView>(R.id.rvMatch) }
    private val rvRecommend by lazy { findViewById<RecyclerView>(R.id.rvRecommend) }
    private val newsViewFlipper by lazy { findViewById<AdapterViewFlipper>(R.id.newsViewFlipper) }
    private val anchorView by lazy { findViewById<View>(R.id.recommendAnchorView) }

    private val newsListView by lazy { findViewById<View>(R.id.newsListView) }
    private val rvNewsList by lazy { findViewById<RecyclerView>(R.id.rvNewsList) }


    override fun getContentLayout(): Int {
        return R.layout.fragment_home_recommend
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.apply {
            setColorSchemeColors(getColor(R.color.colorPrimary))
            setOnRefreshListener {
                refresh()
            }
        }
        // The transformer is installed only under this flag. A neighbour page at position 1 or -1
        // gets scaleY 0.9, while the current page at position 0 stays at 1.0.
        if (Local.is67TV()) {
            // Shrinks the banner pages beside the current one.
            vpBanner.setPageTransformer { page, position ->
                page.scaleY = 1 - 0.1f * abs(position)
            }
        }
        vpBanner.apply {
            // Two pages on each side stay laid out, so the neighbours that the transformer scales
            // are already built.
            offscreenPageLimit = 2
            adapter = bannerAdapter
        }
        BannerManager.bindBanner(vpBanner)
        rvMatch.apply {
            adapter = hotRecommendAdapter
        }
        rvRecommend.apply {
            adapter = recommendAdapter
        }
        rvNewsList.apply {
            adapter = newsListAdapter
        }
        findViewById<View>(R.id.buttonMoreNewsList).setOnClickListener {
            it.context.startActivity(Intent(it.context, NewsListActivity::class.java))
        }

        setViewFlipper()

        bindAnchorView()

        viewModel.banners.observe(this) {
            // Only the banner result clears the spinner that refresh turned on. If banners never
            // emit, it keeps spinning.
            refreshLayout.isRefreshing = false
            bannerAdapter.setData(it)
            // The adapter is reattached after new data, and the pager then jumps without animation
            // to index 1, not 0.
            vpBanner.adapter = bannerAdapter
            vpBanner.setCurrentItem(1, false)
        }
        viewModel.news.observe(this) {
            newsAdapter.setData(it)
            // Flipping restarts on every news emission. The flipper's adapter itself is set in the
            // posted block of setViewFlipper.
            newsViewFlipper.startFlipping()
        }

        viewModel.recommend.observe(this) {
            recommendAdapter.setData(it)
        }

        viewModel.recommendAnchors.observe(this) {
            // The safe call skips the update while recommendAnchorAdapter is null, and that data
            // is not replayed to the adapter by this code.
            recommendAnchorAdapter?.setAll(it)
        }

        GlobalViewModel.starAnchor.observe(this) {
            // A global star change only redraws the rows already in the adapter.
            recommendAnchorAdapter?.notifyDataSetChanged()
        }

        viewModel.hotMatch.observe(this) {
            hotRecommendAdapter.adapter.data = it
            hotRecommendAdapter.finishLoadMore(false)
        }
        viewModel.newsList.observe(this) {
            newsListAdapter.setData(it)
            // The whole news-list section is hidden when the result is empty.
            newsListView.visibility = if (newsListAdapter.itemCount == 0) View.GONE else View.VISIBLE
        }
        refresh()
    }

    override fun refresh() {
        refreshLayout.isRefreshing = true
        viewModel.getBanner()
        viewModel.getNews()
        viewModel.getRecommend()
        viewModel.getRecommendAnchor()
        viewModel.getHotMatch()
        viewModel.getNewsList()
    }

    private fun setViewFlipper() {
        // Posting defers setup until after layout, so height is known. With a height of 120, the
        // next item slides in from 120 to 0 and the old one out from 0 to -120, each over 400 ms,
        // with a flip every 3000 ms.
        newsViewFlipper.post {
            // Set adapter.
            newsViewFlipper.adapter = newsAdapter

            // Set interval.
            newsViewFlipper.flipInterval = 3000

            // Set anim.
            newsViewFlipper.inAnimation = ObjectAnimator().apply {
                propertyName = "translationY"
                setFloatValues(newsViewFlipper.height.toFloat(), 0f)
                duration = 400
            }
            newsViewFlipper.outAnimation = ObjectAnimator().apply {
                propertyName = "translationY"
                setFloatValues(0f, -newsViewFlipper.height.toFloat())
                duration = 400
            }
        }
    }

    override fun onDestroy() {
        // The banner is unbound before the base class tears down.
        BannerManager.unbind()
        super.onDestroy()
    }

    override fun getSubscribeAnchorViewModel(): SubscribeAnchorViewModel {
        // The fragment's own view model serves as the subscribe model for the anchor view.
        return viewModel
    }

    override fun getRecommendAnchorView(): View {
        return anchorView
    }

}
