/*
 * Holds the home screen's recommendation data as LiveData, one field per section, and each field
 * is filled by its own get method. Each method subscribes to one request on the shared Model and,
 * on success, posts the result unchanged into its field. The exception is getRecommend, which
 * prunes and flags the list first. The methods are independent, so callers may invoke them in any
 * order or repeatedly. Only getBanner resets its field on failure; the rest keep their previous
 * value.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Banner
import com.velvera.live.entity.Match
import com.velvera.live.entity.News
import com.velvera.live.entity.NewsItem
import com.velvera.live.entity.Recommend

class HomeRecommendViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    val banners by lazy { MutableLiveData<List<Banner>>() }
    /**
     * The JvmName renames are required because the default getters getNews, getRecommend,
     * getHotMatch and getNewsList would clash on the JVM with the fetch methods of the same names.
     */
    @get:JvmName("getNewsLiveData")
    val news by lazy { MutableLiveData<List<News>>() }
    val recommendAnchors by lazy { MutableLiveData<List<Anchor>>() }
    @get:JvmName("getRecommendLiveData")
    val recommend by lazy { MutableLiveData<List<Recommend>>() }
    @get:JvmName("getHotMatchLiveData")
    val hotMatch by lazy { MutableLiveData<List<Match>>() }
    @get:JvmName("getNewsListLiveData")
    val newsList by lazy { MutableLiveData<List<NewsItem>>() }

    override fun getViewModel(): HomeRecommendViewModel = this

    /**
     * Returns the Model object itself rather than building a new instance for each view model.
     */
    override fun createModel(): Model = Model

    fun getBanner() {
        model.banner.subscribe(object : RequestListener<List<Banner>>() {
            override fun onSuccess(result: List<Banner>?) {
                banners.value = result
            }

            override fun onFail(e: Throwable) {
                // Posting null lets banner observers see the failure, unlike the other sections.
                banners.value = null
            }
        })
    }

    fun getNews() {
        model.news.subscribe(object : RequestListener<List<News>>() {
            override fun onSuccess(result: List<News>?) {
                news.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getRecommend() {
        model.recommend.subscribe(object : RequestListener<List<Recommend>>() {
            override fun onSuccess(result: List<Recommend>?) {
                // Categories that are null, or whose list is null or empty, are dropped; a null
                // result stays null and is posted as such.
                val data = result?.filter { it?.list?.isNotEmpty() ?: false }
                // The first four live streams of the first category are flagged as recommended
                data?.firstOrNull()?.list?.filter { it?.liveType == 1 }?.take(4)?.forEach {
                    it?.recommend = true
                }

                recommend.value = data
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>?) {
                recommendAnchors.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getHotMatch() {
        model.hotMatch.subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>?) {
                hotMatch.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getNewsList() {
        model.newsList.subscribe(object : RequestListener<List<NewsItem>>() {
            override fun onSuccess(result: List<NewsItem>?) {
                newsList.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }
}
