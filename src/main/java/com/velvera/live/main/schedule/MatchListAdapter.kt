/*
 * Puts the inner Adapter inside BaseHeaderAdapter. The header layout here is 0 and bindHeader does
 * nothing. setData replaces the inner list and notifies it, because the inner data field has no
 * setter of its own. The inner Adapter binds one match per row and opens RoomActivity on an item
 * click. It registers ivCollect as a child click and leaves the starring to whoever sets the child
 * click listener. Its star icon reads GlobalViewModel.isStar each time it binds, so a change in
 * starred matches shows only after a rebind.
 */
package com.velvera.live.main.schedule

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

/**
 * 赛程列表。showDate 为 true 时时间带上日期（关注的比赛不只今天）。没有比赛时显示"暂无数据"。
 */
class MatchListAdapter(showDate: Boolean = false) : BaseHeaderAdapter<MatchListAdapter.Adapter>(Adapter(showDate)) {

    override fun getHeaderLayout() = 0

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    fun setData(data: List<Match>?) {
        adapter.data = data
        // Needed because assigning adapter.data directly does not notify anything.
        adapter.notifyDataSetChanged()
    }

    class Adapter(private val showDate: Boolean) : BaseAdapter<BaseViewHolder>() {
        /**
         * Entries may be null; a null entry binds nothing, and a click on it does nothing.
         */
        var data: List<Match?>? = null

        init {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(v: View, pos: Int) {
                    // The clicked position indexes data directly; there is no header offset inside
                    // this inner adapter.
                    data?.getOrNull(pos)?.let {
                        RoomActivity.start(v.context, matchId = it.id, matchType = it.type)
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_schedule_match, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.apply {
                // Both the row click and the ivCollect child click are registered again on each
                // bind.
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.ivCollect)

                holder.getTextView(R.id.tvMatch).text = shortNameZh
                // matchTime is in seconds
                holder.getTextView(R.id.tvTime).text =
                    TimeFormatter.format(matchTime * 1000, if (showDate) "MM-dd HH:mm" else "HH:mm")
                holder.getTextView(R.id.tvStatus).run {
                    text = status
                    // The status is red while living() is true and dark otherwise.
                    setTextColor(getColor(if (living()) R.color._FB0000 else R.color._0D0D0D))
                }
                holder.getImageView(R.id.ivHome).load(homeLogo)
                holder.getTextView(R.id.tvHome).text = homeName
                holder.getImageView(R.id.ivVisit).load(awayLogo)
                holder.getTextView(R.id.tvVisit).text = awayName
                holder.getTextView(R.id.tvScore).text =
                    if (showScore()) "${homeScore ?: 0} - ${awayScore ?: 0}" else "VS"
                holder.getImageView(R.id.ivCollect).setImageResource(
                    if (GlobalViewModel.isStar(this)) R.mipmap.ic_collected else R.mipmap.ic_collect)
            }
        }
    }
}
