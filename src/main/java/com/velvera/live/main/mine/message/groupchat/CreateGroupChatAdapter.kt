/*
 * A RecyclerView adapter for the friend picker that keeps two lists: userList is the unfiltered
 * source the activity searches, and data is the subset currently displayed. Assigning data calls
 * onDataChanged, so filtering refreshes the rows. Each row shows a portrait and nickname and
 * registers its checkbox as a child-click target for the activity.
 */
package com.velvera.live.main.mine.message.groupchat

import android.view.ViewGroup

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class CreateGroupChatAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Setting this does not refresh the rows; only assigning data does.
     */
    var userList: List<V2TIMFriendInfo>? = null

    var data: List<V2TIMFriendInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_choose_user, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Rows with a missing item or profile are left unbound.
        val friend = data?.getOrNull(position) ?: return
        val user = friend.userProfile ?: return
        // The second argument is the default portrait resource passed to load.
        holder.getImageView(R.id.ivPortrait).load(user.faceUrl, R.mipmap.ic_default_portrait_offline)
        holder.getTextView(R.id.tvName).text = user.nickName
        // Makes checkbox taps reach the activity's setOnItemChildClickListener along with the row
        // position.
        holder.addOnChildClickListener(R.id.icCheckBox)
    }
}
