package com.velvera.base.vm

import androidx.lifecycle.ViewModel
import com.velvera.base.model.BaseModel
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Holds the model given by createModel(). Requests started for this view model (RequestListener
 * with a view model) are dropped when it is cleared.
 */
abstract class BaseViewModel<M : BaseModel> : ViewModel() {

    val model: M by lazy { createModel()!! }

    private val subscriptions = CompositeSubscription()

    open fun createModel(): M? = null

    fun addSubscription(subscription: Subscription) = subscriptions.add(subscription)

    fun removeSubscription(subscription: Subscription) = subscriptions.remove(subscription)

    override fun onCleared() {
        subscriptions.clear()
    }
}
