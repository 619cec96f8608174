/*
 * View model for one recommend category. getRecommend(type) fetches the category's rooms from
 * Model and posts them to a LiveData that the screen reads through the no-argument getRecommend().
 */
package com.velvera.live.main.home.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

/**
 * The live rooms of one recommend category: getRecommend(type) asks, getRecommend() gives them.
 */
class RecommendViewModel : BaseViewModel<Model>() {

    private val recommend by lazy { MutableLiveData<List<Live>>() }

    override fun createModel(): Model = Model

    fun getRecommend(): LiveData<List<Live>> = recommend

    fun getRecommend(type: String) {
        // The listener is given this view model, and a failed request leaves the last list in
        // place.
        model.getRecommend(type).subscribe(object : RequestListener<List<Live>>(this) {
            override fun onSuccess(result: List<Live>?) {
                recommend.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }
}
