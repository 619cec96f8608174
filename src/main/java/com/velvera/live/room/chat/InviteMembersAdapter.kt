/*
 * RecyclerView adapter that shows a mixed list of V2TIMUserFullInfo and V2TIMFriendInfo rows, each
 * with a portrait, a name and a checkbox. Assigning data calls onDataChanged, so callers replace
 * the whole list instead of editing it.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class InviteMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Changing a list's contents in place would not run this setter, so the view would not
     * refresh.
     */
    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var userList: List<V2TIMFriendInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_choose_user, this)

    override fun getItemCount() = data?.size ?: 0

    /**
     * Both branches register the checkbox for child clicks, which the activity's item-child
     * listener needs. For a friend without a profile, a null URL and a null name are passed, and
     * the portrait call gets the offline default image as its fallback.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.also {
            when {
                it is V2TIMUserFullInfo -> {
                    holder.getImageView(R.id.ivPortrait)
                        .load(it.faceUrl, R.mipmap.ic_default_portrait_offline)
                    holder.getTextView(R.id.tvName).text = it.nickName
                    holder.addOnChildClickListener(R.id.icCheckBox)
                }
                it is V2TIMFriendInfo -> {
                    val profile = it.userProfile
                    holder.getImageView(R.id.ivPortrait)
                        .load(profile?.faceUrl, R.mipmap.ic_default_portrait_offline)
                    holder.getTextView(R.id.tvName).text = profile?.nickName
                    holder.addOnChildClickListener(R.id.icCheckBox)
                }
            }
        }
    }
}
