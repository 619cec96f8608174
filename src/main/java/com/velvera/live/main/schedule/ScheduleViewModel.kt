package com.velvera.live.main.schedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchType

/**
 * 赛程分类（足球、篮球…）
 */
class ScheduleViewModel : BaseViewModel<Model>() {

    /**
     * Null after a failed request, so the fragment can tell a failure from an empty list.
     */
    val matchTypes by lazy {
        MutableLiveData<List<MatchType?>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getMatchType() {
        model.matchType.subscribe(object : RequestListener<List<MatchType>>(this) {
            override fun onSuccess(result: List<MatchType>) {
                matchTypes.value = result
            }

            override fun onFail(e: Throwable) {
                matchTypes.value = null
            }
        })
    }
}
