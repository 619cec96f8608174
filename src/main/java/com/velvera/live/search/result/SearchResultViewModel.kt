/*
 * Runs two separate keyword requests through Model and posts each outcome into its own LiveData,
 * one for anchors and rooms and one for matches. Each holder changes only in these callbacks, so
 * an observer sees the latest answer of its kind.
 */
package com.velvera.live.search.result

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult

/**
 * The results of one search word: anchors and live rooms, and matches. A failed search posts null.
 */
class SearchResultViewModel : BaseViewModel<Model>() {
    /**
     * Lazy, so each holder is created on first use; it has no value until the first answer
     * arrives.
     */
    val searchResult: MutableLiveData<SearchResult> by lazy { MutableLiveData<SearchResult>() }
    val matches: MutableLiveData<List<Match>> by lazy { MutableLiveData<List<Match>>() }

    override fun createModel() = Model

    fun search(keyword: String) {
        model.search(keyword).subscribe(object : RequestListener<SearchResult>(this) {
            // result is nullable, so a null can come from a successful call as well as from
            // onFail.
            override fun onSuccess(result: SearchResult?) {
                searchResult.value = result
            }

            override fun onFail(e: Throwable) {
                searchResult.value = null
            }
        })
    }

    fun searchMatch(keyword: String) {
        model.searchMatch(keyword).subscribe(object : RequestListener<List<Match>>(this) {
            override fun onSuccess(result: List<Match>?) {
                matches.value = result
            }

            override fun onFail(e: Throwable) {
                matches.value = null
            }
        })
    }
}
