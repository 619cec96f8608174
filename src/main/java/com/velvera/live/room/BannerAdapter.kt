/*
 * Feeds the banner pages. The item count is one for the room once setRoomInfo has run, plus one
 * for each other live room from setLive. Position 0 binds the room itself with no click action;
 * later positions map to live[position - 1] and open that room on tap.
 */
package com.velvera.live.room

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.entity.RoomInfo

/**
 * The banner of an offline room: page 0 is this room, the other pages are rooms now live, which a
 * tap opens.
 */
class BannerAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    private var roomInfo: RoomInfo? = null
    private var live: List<Live>? = null

    fun setRoomInfo(roomInfo: RoomInfo) {
        this.roomInfo = roomInfo
        notifyDataSetChanged()
    }

    /**
     * The filter compares against the roomInfo held when this runs, so setRoomInfo has to come
     * first for this room to be dropped. A null list stays null.
     */
    fun setLive(list: List<Live>?) {
        // this room is already page 0
        live = list?.filter { it.roomId != roomInfo?.roomId }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_room_banner)

    override fun getItemCount() = (if (roomInfo == null) 0 else 1) + (live?.size ?: 0)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position == 0) {
            holder.getImageView(R.id.ivCover).load(roomInfo?.roomCover)
            holder.getTextView(R.id.tvTitle).text = holder.itemView.context.getString(R.string.room_offline, roomInfo?.nickname)
            // Clearing the listener matters because holders are recycled: a holder bound earlier
            // to a live room would otherwise still open that room.
            holder.itemView.setOnClickListener(null)
        } else {
            val item = live?.getOrNull(position - 1) ?: return
            holder.getImageView(R.id.ivCover).load(item.cover)
            holder.getTextView(R.id.tvTitle).text = "${item.nickName}：${item.title}"
            holder.itemView.setOnClickListener { RoomActivity.start(it.context, item) }
        }
    }
}
