/*
 * Lists system messages from GlobalViewModel.systemMessages, each shown in the received-message
 * row layout. Every row gets the fixed system portrait, a formatted time and the message content.
 */
package com.velvera.live.main.mine.message.system

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.SystemMessage

class SystemMessageAdapter  : BaseAdapter<BaseViewHolder>() {
    /**
     * The LiveData value is read once, when the adapter is constructed, and this val is never
     * reassigned. A null value yields zero rows.
     */
    val data: List<SystemMessage>? = GlobalViewModel.systemMessages.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_chat_single_message_received, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        // addTime is multiplied by 1000 before formatting, so 90 becomes 90000. The pattern
        // renders month, day, hour and minute.
        holder.getTextView(R.id.tvTime).text = TimeFormatter.format(item.addTime * 1000, "MM月dd日 HH:mm")
        holder.getImageView(R.id.ivPortrait).setImageResource(R.mipmap.ic_system_message_portrait)
        holder.getTextView(R.id.tvMessage).text = item.content
    }
}
