/*
 * Shows matches in a list with a header row, using a BaseHeaderAdapter wrapped around the nested
 * Adapter that draws each match. The header reads the current time and the nested adapter's data
 * size, so it reflects whatever list was assigned when it is bound. Tapping a match opens
 * RoomActivity with that match's id and type.
 */
package com.velvera.live.main.home

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

class HotRecommendAdapter : BaseHeaderAdapter<HotRecommendAdapter.Adapter>(Adapter()) {
    override fun getHeaderLayout() = R.layout.item_home_match_date

    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.apply {
            // Formats the current time with a month-and-day pattern.
            getTextView(R.id.tvDate).text =
                TimeFormatter.format(Time.getCurrentTime(), "MM月dd日")
            // A null list counts as zero; five matches show 5 followed by the unit suffix.
            getTextView(R.id.tvCount).text = "${adapter.data?.size ?: 0}场"
        }
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {
        var data: List<Match?>? = null

        init {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(v: View, pos: Int) {
                    // getOrNull skips clicks whose position no longer maps to an entry.
                    data?.getOrNull(pos)?.let {
                        RoomActivity.start(v.context, matchId = it.id, matchType = it.type)
                    }
                }
            })
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = parent.newBaseViewHolder(R.layout.item_home_match, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.apply {
                holder.setOnClickListener()

                holder.getTextView(R.id.tvMatch).text = shortNameZh
                holder.getImageView(R.id.ivHome).load(homeLogo)
                holder.getTextView(R.id.tvHome).text = homeName
                holder.getTextView(R.id.tvHomeScore).text = homeScore
                holder.getImageView(R.id.ivVisit).load(awayLogo)
                holder.getTextView(R.id.tvVisit).text = awayName
                holder.getTextView(R.id.tvVisitScore).text = awayScore
                val tv = holder.getTextView(R.id.tvStatus)
                // Both branches set the text, colour and indicator visibility, so a recycled row
                // never keeps the live styling of a match it showed before.
                if (living()) {
                    tv.text = "正在直播"
                    tv.setTextColor(getColor(R.color._FB0000))
                    // The animation starts only when the indicator's drawable is an
                    // AnimationDrawable; any other drawable is just shown.
                    val iv = holder.getImageView(R.id.living)
                    iv.visible()
                    (iv.drawable as? AnimationDrawable)?.start()
                } else {
                    // matchTime is scaled by 1000, treating it as seconds and passing
                    // milliseconds, so 3600 becomes 3600000 before being printed as hours and
                    // minutes.
                    tv.text = TimeFormatter.format(matchTime * 1000, "HH:mm")
                    tv.setTextColor(getColor(R.color._0D0D0D))
                    holder.getImageView(R.id.living).gone()
                }
            }
        }
    }
}
