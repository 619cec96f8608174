/*
 * View model for the anchor fragment, built on the shared Model; getViewModel hands this same
 * instance to SubscribeAnchorViewModel.
 */
package com.velvera.live.room.anchor

import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel

class AnchorViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    override fun createModel() = Model

    override fun getViewModel(): AnchorViewModel = this
}
