package com.velvera.base.vm

import com.velvera.base.model.BaseModel

/**
 * View model of the screens that keep no state of their own.
 */
class DefaultViewModel : BaseViewModel<BaseModel>() {
    override fun createModel() = BaseModel()
}
