/*
 * Extends the chat UI kit's message list adapter to remove messages that GlobalViewModel judges
 * out of date on certain data-change types. It also tracks a loading flag that is pushed into the
 * header row when that row binds.
 */
package com.velvera.live.room.chat

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageHeaderHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.velvera.live.api.GlobalViewModel

class SingleChatMessageAdapter : MessageListAdapter() {

    private var data: MutableList<MessageInfo>? = null
    /**
     * Starts true, so showLoading does nothing until a data-change notification has cleared it.
     */
    private var loading = true

    override fun setDataSource(provider: IChatProvider?) {
        data = provider?.dataSource
        // A null provider leaves data null, which turns both prunes below into no-ops.
        super.setDataSource(provider)
    }

    // Expired messages are dropped before the list is updated
    override fun notifyDataSourceChanged(type: Int, value: Int) {
        loading = false
        // Type 0 prunes and then defers to the superclass, type 2 prunes and redraws everything,
        // and other types pass through unpruned.
        when (type) {
            0 -> {
                data?.removeAll { GlobalViewModel.isOutOfDate(it.msgTime) }
                super.notifyDataSourceChanged(type, value)
            }
            2 -> {
                data?.removeAll { GlobalViewModel.isOutOfDate(it.msgTime) }
                notifyDataSetChanged()
            }
            else -> super.notifyDataSourceChanged(type, value)
        }
    }

    override fun showLoading() {
        if (loading) return
        loading = true
        // Rebinds position 0 so the header, if it is there, picks up the new flag.
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (getItemViewType(position) == MSG_TYPE_HEADER_VIEW) {
            (holder as MessageHeaderHolder).setLoadingStatus(loading)
        }
    }
}
