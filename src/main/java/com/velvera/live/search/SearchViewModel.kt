/*
 * Holds the LiveData that the search screen observes. Hot searches, recommended anchors and live
 * rooms are loaded through Model with RequestListener callbacks. Search history is read, changed
 * and cleared through SearchHistoryManager inside rx, with results posted in onNext. Failures
 * leave the previous value in place, except for getLiving, which posts null.
 */
package com.velvera.live.search

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.Live
import rx.Observer

/**
 * Also serves as the SubscribeAnchorViewModel that the activity hands out through
 * getSubscribeAnchorViewModel.
 */
class SearchViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    val hotSearches: MutableLiveData<List<HotSearch>> by lazy {
        MutableLiveData<List<HotSearch>>()
    }
    val recommendAnchors: MutableLiveData<List<Anchor>> by lazy {
        MutableLiveData<List<Anchor>>()
    }
    /**
     * Holds an ArrayList because addSearchHistory edits the held list in place. The value is null
     * before the first load and after a clear.
     */
    val searchHistoryLiveData: MutableLiveData<ArrayList<String>> by lazy {
        MutableLiveData<ArrayList<String>>()
    }
    val livingLiveData: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }

    override fun getViewModel(): SearchViewModel {
        return this
    }

    override fun createModel(): Model {
        return Model
    }

    /**
     * On failure, hotSearches keeps its last value and nothing is reported.
     */
    fun getHotSearch() {
        model.hotSearch.subscribe(object : RequestListener<List<HotSearch>>() {
            override fun onSuccess(result: List<HotSearch>) {
                hotSearches.value = result
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                recommendAnchors.value = result
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    /**
     * Errors are swallowed, so a failed read leaves the history section as it was.
     */
    fun getSearchHistory() {
        rx("", {
            SearchHistoryManager.getSearchHistory()
        }, object : Observer<ArrayList<String>> {
            override fun onNext(t: ArrayList<String>) {
                searchHistoryLiveData.value = t
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

        })
    }

    /**
     * Moves the word to the front without duplicates, e.g. [a, b, c] plus b gives [b, a, c]. The
     * list already held by the LiveData is edited in place, saved, then posted again. If history
     * has not loaded yet, the value is null and the stored list is read instead.
     */
    fun addSearchHistory(word: String) {
        rx(word, {
            // The same fallback applies after clearSearchHistory, because that call posts null.
            var result = searchHistoryLiveData.value
            if (result == null) {
                result = SearchHistoryManager.getSearchHistory()
            }
            // remove drops only the first match, which is enough because this method never stores
            // a word twice.
            if (result.contains(word)) {
                result.remove(word)
            }
            result.add(0, word)
            // The list is saved before it is returned, so storage and the posted value hold the
            // same order.
            SearchHistoryManager.saveSearchHistory(result)
            result
        }, object : Observer<ArrayList<String>> {
            override fun onNext(t: ArrayList<String>) {
                searchHistoryLiveData.value = t
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

        })

    }

    fun clearSearchHistory() {
        rx("", {
            SearchHistoryManager.clearSearchHistory()
        }, object : Observer<Any> {
            override fun onNext(t: Any) {
                // Null empties the history section through the activity's observer, and it makes
                // the next addSearchHistory reread storage.
                searchHistoryLiveData.value = null
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

        })

    }

    /**
     * Failure posts null so that the activity's observer still runs and ends the load-more state.
     */
    fun getLiving() {
        model.living.subscribe(object : RequestListener<List<Live>>() {
            override fun onFail(e: Throwable?) {
                livingLiveData.value = null
            }

            override fun onSuccess(result: List<Live>) {
                livingLiveData.value = result
            }
        })
    }

}
