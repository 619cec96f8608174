package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.News1

class NewsListViewModel : BaseViewModel<Model>() {

    val newsList: MutableLiveData<List<News1>> by lazy {
        MutableLiveData<List<News1>>()
    }

    override fun createModel(): Model {
        return Model
    }

    public fun getNewsList() {
        model.newsList.subscribe(object : RequestListener<List<News1>>(this) {
            override fun onSuccess(result: List<News1>) {
                // Observers of newsList receive the whole result list. A failure leaves the last
                // value as it was.
                this@NewsListViewModel.newsList.value = result
            }

            override fun onFail(e: Throwable) {

            }
        })
    }

}
