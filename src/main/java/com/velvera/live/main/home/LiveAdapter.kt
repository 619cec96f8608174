/*
 * Lays out live streams in two columns by alternating left and right item layouts, binding each
 * Live's anchor, cover, status, heat and title. Assigning data refreshes the whole list, and a tap
 * opens RoomActivity for the stream at that position.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

class LiveAdapter(data: List<Live?>? = null) : BaseAdapter<BaseViewHolder>() {
    var data: List<Live?>? = data
        set(value) {
            field = value
            // Any assignment, even of the same list, redraws every item.
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                // Passes null to RoomActivity.start when the position is out of range.
                RoomActivity.start(v.context, this@LiveAdapter.data?.getOrNull(pos))
            }
        })
    }

    /**
     * The layout resource id doubles as the view type, so positions 0, 2 and 4 use the left layout
     * and 1, 3 and 5 the right one, and onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int) =
        if (position % 2 == 0) R.layout.item_home_live_left else R.layout.item_home_live_right

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = parent.newBaseViewHolder(viewType, adapter = this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()

            holder.getTextView(R.id.tvAnchor).text = nickName
            holder.getImageView(R.id.ivCover).load(cover)
            // Visibility is set both ways so recycled holders do not keep a previous badge.
            holder.getView(R.id.ivRecommend).visibility = if (recommend) View.VISIBLE else View.GONE
            // The status label and pill colour switch together between the living and rest states.
            if (living()) {
                holder.getTextView(R.id.tvStatus).setText(R.string.living)
                (holder.getView(R.id.statusView) as RoundRectLayout).setColor(getColor(R.color._8CF63E))
            } else {
                holder.getTextView(R.id.tvStatus).setText(R.string.rest)
                (holder.getView(R.id.statusView) as RoundRectLayout).setColor(getColor(R.color._CCCCCC))
            }
            holder.getTextView(R.id.tvWatching).text = heat.toString()
            holder.getTextView(R.id.tvName).apply {
                text = title
                // A zero resource id clears the left drawable, so only entries with isHot equal to
                // 1 keep the hot icon after recycling.
                setCompoundDrawablesWithIntrinsicBounds(
                    if (isHot == 1) R.mipmap.ic_home_hot else 0,
                    0,
                    0,
                    0
                )
            }
        }
    }
}
