/*
 * Keeps gift notices in arrival order. Each notice is appended, then removed SHOW_TIME (5000 ms)
 * later by a callback on the main looper, so each one stays on screen for about five seconds.
 */
package com.velvera.live.room.reward

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.im.message.GroupNotice
import com.velvera.live.R

/**
 * The gift notices of the room, each shown for a few seconds.
 */
class RewardAdapter : BaseAdapter<BaseViewHolder>() {
    private val notices = arrayListOf<GroupNotice.GiftNotice>()
    private val handler = Handler(Looper.getMainLooper())

    fun onGiftNotice(notice: GroupNotice.GiftNotice?) {
        notice ?: return
        notices.add(notice)
        notifyItemInserted(notices.size - 1)
        handler.postDelayed({
            // The notice is looked up by identity, not by its old position, because earlier
            // notices may have been removed meanwhile and shifted its index. Equal but distinct
            // notices are never confused.
            val index = notices.indexOfFirst { it === notice }
            if (index >= 0) {
                notices.removeAt(index)
                notifyItemRemoved(index)
            }
        }, SHOW_TIME)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_reward_notice, adapter = this)

    override fun getItemCount() = notices.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the list binds nothing.
        val notice = notices.getOrNull(position) ?: return
        holder.getTextView(R.id.tvNotice).text =
            holder.itemView.context.getString(R.string.reward_notice, notice.userName, notice.giftName)
    }

    companion object {
        private const val SHOW_TIME = 5000L
    }
}
