/*
 * Loads the schedule for one type into LiveData and prepares requests for the filter screen.
 * getSchedule() fetches the list through Model and stores it in schedule, or stores null on
 * failure; the loading flag drops calls made while a request is running. filter() builds a
 * FilterRequest from the type and the fragment's current choice and posts it on EventBus as a
 * sticky event.
 */
package com.velvera.live.main.schedule.all

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterRequest
import com.velvera.live.event.FilterResult
import org.greenrobot.eventbus.EventBus
import rx.Observer

class ScheduleViewModel(val type: Int) : BaseViewModel<Model>(), SubscribeMatchViewModel {

    val schedule by lazy {
        MutableLiveData<List<Match>>()
    }

    /**
     * Returns this instance for SubscribeMatchViewModel to use.
     */
    override val viewModel: ScheduleViewModel
        get() = this

    override fun createModel(): Model? {
        return Model
    }

    /**
     * True from the start of a request until its onFinish(); while it is set, getSchedule()
     * returns without fetching.
     */
    var loading = false

    fun getSchedule(time: Long? = null) {
        if (loading) {
            return
        }
        loading = true
        val observable = if (time == null) {
            model.getSchedule(type)
        } else {
            model.getSchedule(type, time)
        }
        observable.subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(t: List<Match>) {
                schedule.value = t
            }

            override fun onFail(e: Throwable) {
                // Null tells observers the load failed; the fragment then shows an empty list.
                schedule.value = null
            }

            override fun onFinish() {
                super.onFinish()
                loading = false
            }
        })
    }

    fun filter(target: Int, result: FilterResult?, data: List<Match>?) {
        // Without an earlier result, it sends a FilterResult that carries only the target, so the
        // reply can be routed back to the right fragment.
        val request = FilterRequest(type, result ?: FilterResult(target))
        // 2 is the basketball schedule type
        if (type == 2) {
            groupBasketball(request, data)
        } else {
            groupFootball(request, data)
        }
    }

    private fun groupFootball(request: FilterRequest, data: List<Match>?) {
        rx(data, { request }, object : Observer<FilterRequest> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: FilterRequest) {
                // Sticky, so EventBus keeps the request for a subscriber that registers later;
                // errors are dropped without notice.
                EventBus.getDefault().postSticky(t)
            }
        })
    }

    private fun groupBasketball(request: FilterRequest, data: List<Match>?) {
        rx(data, { request }, object : Observer<FilterRequest> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: FilterRequest) {
                EventBus.getDefault().postSticky(t)
            }
        })
    }
}
