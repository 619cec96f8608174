/*
 * Lets a screen star and unstar matches through Model, with requests tied to the implementer's
 * view model. On success GlobalViewModel.starMatch is called with the match type; on failure a
 * toast is shown.
 */
package com.velvera.live.common

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.model.BaseModel
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match

interface SubscribeMatchViewModel {
    /**
     * Each RequestListener gets this view model, so its requests are dropped when it is cleared.
     */
    val viewModel: BaseViewModel<out BaseModel>

    /**
     * A guest gets no request: Model sends him to login instead.
     */
    fun starMatch(match: Match) {
        // The request carries one key of id and type, e.g. match 123 of type 1 gives "123_1"; the
        // safe call skips subscribing when Model returns null.
        Model.starMatch(listOf("${match.id}_${match.type}"))?.subscribe(object : RequestListener<Boolean>(viewModel) {
            override fun onFail(e: Throwable) {
                ToastUtils.showShort(R.string.subscribe_fail)
            }

            override fun onSuccess(result: Boolean) {
                GlobalViewModel.starMatch(match.type)
            }
        })
    }

    fun unStarMatch(match: Match) {
        // Unstarring passes type and id separately rather than the joined key.
        Model.unStarMatch(match.type, match.id)?.subscribe(object : RequestListener<Boolean>(viewModel) {
            override fun onFail(e: Throwable) {
                ToastUtils.showShort(R.string.unsubscribe_fail)
            }

            override fun onSuccess(result: Boolean) {
                GlobalViewModel.starMatch(match.type)
            }
        })
    }
}
