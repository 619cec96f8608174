/*
 * Loads home-page live rooms and recommended anchors through Model and publishes each result in
 * its own LiveData for observers. It also implements SubscribeAnchorViewModel, so it can be handed
 * to LiveListAdapter.
 */
package com.velvera.live.main.home.list

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live

class LiveListViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    val data by lazy {
        MutableLiveData<List<Live>>()
    }

    val recommendAnchors by lazy {
        MutableLiveData<List<Anchor>>()
    }

    fun getHomeRecommendLive(id: String?, type: Int?) {
        model.getHomeRecommendLive(id, type).subscribe(object : RequestListener<List<Live>>() {

            override fun onSuccess(result: List<Live>) {
                data.value = result
            }

            // A failure posts null, so observers must treat null as a failed load rather than an
            // empty list.
            override fun onFail(e: Throwable?) {
                data.value = null
            }
        })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                recommendAnchors.value = result
            }

            // A failure leaves recommendAnchors unchanged, so observers keep the last list they
            // received.
            override fun onFail(e: Throwable?) {
            }
        })
    }

    override fun createModel(): Model  = Model

    override fun getViewModel(): LiveListViewModel = this
}
