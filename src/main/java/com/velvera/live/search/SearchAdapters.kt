/*
 * Shares one chip layout and click handling among word lists. WordAdapter binds getWord(position)
 * and sends a tapped word to SearchActivity.search, while the history and hot-search subclasses
 * supply only the words and counts. createHotLiveAdapter wraps a LiveAdapter with a header row.
 */
package com.velvera.live.search

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.HotSearch
import com.velvera.live.main.home.LiveAdapter

/**
 * Words in a row of chips; a tap searches that word.
 */
abstract class WordAdapter(private val activity: SearchActivity) : BaseAdapter<BaseViewHolder>() {

    abstract fun getWord(position: Int): String?

    init {
        // Registered once in init, so subclasses need only getWord. A tap past the data passes
        // null to search.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                activity.search(getWord(pos))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_search_word, adapter = this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()
        holder.getTextView(R.id.tvWord).text = getWord(position)
    }
}

class SearchHistoryAdapter(activity: SearchActivity) : WordAdapter(activity) {
    private var data: List<String>? = null

    /**
     * The list is kept as given, not copied. Later changes to it appear only after the next
     * setData or notify.
     */
    fun setData(list: ArrayList<String>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun getWord(position: Int) = data?.getOrNull(position)

    override fun getItemCount() = data?.size ?: 0
}

class HotSearchAdapter(activity: SearchActivity) : WordAdapter(activity) {
    private var data: List<HotSearch>? = null

    fun setData(list: List<HotSearch>?) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * A hot search with a null title shows and searches null.
     */
    override fun getWord(position: Int) = data?.getOrNull(position)?.title

    override fun getItemCount() = data?.size ?: 0
}

/**
 * The live rooms under the hot searches, with a title row.
 */
fun createHotLiveAdapter() = object : BaseHeaderAdapter<LiveAdapter>(LiveAdapter()) {
    override fun getHeaderLayout() = R.layout.item_search_hot_live_header

    // Nothing is bound into the header; it shows as inflated.
    override fun bindHeader(holder: BaseViewHolder) {
    }
}
