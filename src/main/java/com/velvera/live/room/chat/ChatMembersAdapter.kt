/*
 * Backs the member list with two lists. userList holds every fetched member and is the source that
 * filtering reads. data holds the rows actually shown and alone drives the row count and binding.
 * Assigning either one calls onDataChanged.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class ChatMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Never rendered directly; search filters it to produce data.
     */
    var userList: List<V2TIMGroupMemberFullInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var data: List<V2TIMGroupMemberFullInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_chat_members, this)
    }

    override fun getItemCount(): Int {
        // Zero rows while data is null, both before the fetch returns and after a failed fetch.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        data?.getOrNull(position)?.run {
            holder.getTextView(R.id.tvName).text = this.nickName
            holder.getImageView(R.id.ivPortrait).load(this.faceUrl)
        }

    }


}
