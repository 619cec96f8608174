/*
 * Lets an implementing class follow or unfollow an anchor by id through Model, with requests bound
 * to the view model it supplies. Failures show a toast, and success in either direction calls
 * GlobalViewModel.starAnchor().
 */
package com.velvera.live.common

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.model.BaseModel
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model

interface SubscribeAnchorViewModel {
    fun getViewModel(): BaseViewModel<out BaseModel>
    fun starAnchor(id: String) {
        // The single id is wrapped in a one-element list; if Model returns null, no request is
        // made and no toast appears.
        Model.starAnchor(listOf(id))?.subscribe(object : RequestListener<Boolean>(getViewModel()) {
            override fun onFail(e: Throwable) {
                ToastUtils.showShort(R.string.subscribe_fail)
            }

            // Unlike unStarAnchor, a successful follow shows no toast.
            override fun onSuccess(data: Boolean) {
                GlobalViewModel.starAnchor()
            }
        })
    }

    fun unStarAnchor(id: String) {
        Model.unStarAnchor(id)?.subscribe(object : RequestListener<Boolean>(getViewModel()) {
            override fun onFail(e: Throwable) {
                ToastUtils.showShort(R.string.unsubscribe_fail)
            }

            override fun onSuccess(data: Boolean) {
                ToastUtils.showShort(R.string.unsubscribe_anchor_success)
                GlobalViewModel.starAnchor()
            }
        })
    }
}
