/*
 * Shows a group's members followed by one "add member" tile. Assigning membersList rebuilds the
 * shared data list from the members plus a trailing GroupMembers marker, then calls onDataChanged.
 * getItemViewType picks a layout from each entry's type, and onBindViewHolder either fills a
 * member's name and avatar or wires the add button's click.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.GroupMembers

class ChatGroupDetailAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * The list always ends with the marker, even when null is assigned: 3 members give 4 rows, and
     * null gives 1.
     */
    var membersList: List<V2TIMGroupMemberFullInfo>? = null
        set(value) {
            field = value
            // Clearing first stops earlier members and the earlier trailing marker from piling up
            // on each assignment.
            data.clear()
            value?.let {
                data.addAll(it)
            }
            // Trailing entry renders the "add member" item
            data.add(GroupMembers())
            onDataChanged()
        }

    /**
     * Typed as Any so member infos and the GroupMembers marker share one list, which drives the
     * row count, the view type and the binding.
     */
    val data: MutableList<Any> by lazy {
        mutableListOf<Any>()
    }

    /**
     * The layout resource id doubles as the view type and is passed straight to newBaseViewHolder
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data.getOrNull(position)) {
            is GroupMembers -> R.layout.item_group_add_user
            else -> R.layout.item_group_user
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // An out-of-range position binds nothing.
        data.getOrNull(position)?.run {
            when (this) {
                is V2TIMGroupMemberFullInfo -> {
                    holder.setOnClickListener()
                    holder.addOnChildClickListener(R.id.ivLogo)
                    holder.getTextView(R.id.tvName).text = this.nickName
                    holder.getImageView(R.id.ivLogo).load(this.faceUrl)
                }
                is GroupMembers -> {
                    holder.setOnClickListener()
                    holder.addOnChildClickListener(R.id.addGroupMember)
                }
            }
        }
    }
}
