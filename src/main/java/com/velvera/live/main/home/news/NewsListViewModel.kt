/*
 * Fetches news items from the shared Model and publishes them through the lazily created newsList
 * LiveData. getNewsList subscribes to the model's stream and sets the list on success.
 */
package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.NewsItem

class NewsListViewModel : BaseViewModel<Model>() {

    val newsList: MutableLiveData<List<NewsItem>> by lazy {
        MutableLiveData<List<NewsItem>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getNewsList() {
        model.newsList.subscribe(object : RequestListener<List<NewsItem>>(this) {
            override fun onSuccess(result: List<NewsItem>) {
                this@NewsListViewModel.newsList.value = result
            }

            // A failure leaves newsList at its last value, so observers see no change.
            override fun onFail(e: Throwable) {

            }
        })
    }

}
