/*
 * Holds a growing list of chat messages for a RecyclerView, appending and removing rows with
 * targeted notifications. When the top row attaches, it asks a listener for older messages. The
 * loading flag blocks repeat requests until addHistory clears it and records the oldest message as
 * the next anchor.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup

import com.tencent.imsdk.v2.V2TIMMessage
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

abstract class MessageAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var loadHistoryListener: LoadHistoryListener? = null
    var hasMore = false

    var loading = false
    var firstMessage: V2TIMMessage? = null

    protected val data: ArrayList<V2TIMMessage?> by lazy { arrayListOf<V2TIMMessage?>() }

    interface LoadHistoryListener {
        fun loadHistory(message: V2TIMMessage?)
    }

    fun addMessage(message: V2TIMMessage?) {
        data += message
        notifyItemInserted(data.size - 1)
    }

    open fun addHistory(messages: List<V2TIMMessage>) {
        loading = false
        // On an empty page firstOrNull leaves firstMessage null, and that null is what the next
        // loadHistory call receives.
        firstMessage = messages.firstOrNull()
    }

    // Reaching the top item requests older messages
    override fun onViewAttachedToWindow(holder: BaseAdapter.BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // hasMore starts false, so no request fires until something sets it; while loading is
        // true, further attaches of position 0 are ignored.
        if (holder.adapterPosition == 0 && hasMore && !loading) {
            loading = true
            loadHistoryListener?.loadHistory(firstMessage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data.size

    fun removeMessage(id: String) {
        // Searching from the end means that with duplicate ids only the newest copy is removed; an
        // unknown id changes nothing.
        val index = data.indexOfLast { it?.msgID == id }
        if (index > -1) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
