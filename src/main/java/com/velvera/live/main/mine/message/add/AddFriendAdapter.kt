/*
 * Shows search results as one row per user in data, with avatar, nickname, id and two action
 * buttons. friends and applications add no rows. During binding they are matched by user id to
 * decide the add button's state. Every setter calls onDataChanged, so a friend list that arrives
 * late still rebinds the visible rows.
 */
package com.velvera.live.main.mine.message.add

import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class AddFriendAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var applications: List<V2TIMFriendApplication>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var friends: List<V2TIMFriendInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var data: List<V2TIMUserFullInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_add_friend, this)

    /**
     * Only data sets the row count, and null means zero rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { item ->
            holder.getImageView(R.id.ivPortrait).load(item.faceUrl, R.mipmap.ic_default_portrait_offline)
            holder.getTextView(R.id.tvName).text = item.nickName
            holder.getTextView(R.id.tvId).text = item.userID

            // Registering these two child ids routes their taps to the activity's
            // OnItemChildClickListener, which switches on view.id.
            holder.addOnChildClickListener(R.id.buttonAdd)
            holder.addOnChildClickListener(R.id.buttonChat)

            holder.getTextView(R.id.buttonAdd).run {
                // Friend status is checked first, so a user found in both lists shows the friend
                // label. Both disabled states block sending another request.
                when {
                    isFriend(item.userID) -> {
                        isEnabled = false
                        text = "已添加"
                    }
                    isApplied(item.userID) -> {
                        isEnabled = false
                        text = "已申请"
                    }
                    else -> {
                        isEnabled = true
                        text = "添加"
                    }
                }
            }

        }
    }

    /**
     * The == true check turns a null list into false, so until the lists load every add button
     * stays enabled.
     */
    private fun isFriend(id: String?): Boolean = friends?.any { it.userID == id } == true

    private fun isApplied(id: String?): Boolean = applications?.any { it.userID == id } == true
}
