/*
 * Binds a list of live text events from a match detail to rows that show the event text, an icon
 * chosen by the event type code and a marker coloured by side. The companion extensions turn
 * integer codes into icon resources, colour resources and Chinese labels for side and event type.
 * Assigning data replaces the whole list and redraws every row, so callers must assign a new list
 * rather than change the old one in place.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class TextLiveAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * A null list and an empty list both give zero rows. The setter redraws all rows through
     * notifyDataSetChanged, without diffing.
     */
    var data: List<MatchDetail.TextLive>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_match_race_news, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the list, so the row keeps whatever it
        // showed before.
        data?.getOrNull(position)?.apply {
            // the item's own position field tells home / away side
            val side = this.position
            // Here data is the item's own text field, because the apply receiver is searched
            // before the adapter's list property.
            holder.getTextView(R.id.tvText).text = data
            holder.getImageView(R.id.ivIcon).setImageResource(type.getTypeIcon())
            (holder.getView(R.id.positionView) as RoundRectFrameLayout).setRoundRectColor(side.getSideColor().getColor())
        }
    }

    companion object {
        @DrawableRes
        fun Int.getTypeIcon(): Int {
            return when (this) {
                1 -> R.mipmap.ic_football_jinqiu
                2 -> R.mipmap.ic_football_jiaoqiu
                3 -> R.mipmap.ic_football_huangpai
                4 -> R.mipmap.ic_football_hongpai
                8 -> R.mipmap.ic_football_dianqiu
                9 -> R.mipmap.ic_football_huanren
                15 -> R.mipmap.ic_football_lianghuanyihong
                16 -> R.mipmap.ic_football_dianqiuweijin
                17 -> R.mipmap.ic_football_wulong
                else -> 0
            }
        }

        @ColorRes
        fun Int.getSideColor(): Int {
            return when (this) {
                1 -> R.color.colorHome
                2 -> R.color.colorAway
                else -> android.R.color.transparent
            }
        }

        /** 1：主队，2：客队，0：中立 */
        fun Int.getSide(): String {
            return when (this) {
                1 -> "主队"
                2 -> "客队"
                else -> "中立"
            }
        }

        /**
         * This covers more codes than getTypeIcon: for example, 10 gets a label but no icon. Codes
         * not listed return an empty string.
         */
        fun Int.getType(): String {
            return when (this) {
                10 -> "比赛开始"
                11 -> "中场"
                12 -> "结束"
                1 -> "进球"
                2 -> "角球"
                3 -> "黄牌"
                4 -> "红牌"
                8 -> "点球"
                16 -> "点球未进"
                9 -> "换人"
                15 -> "两黄变红"
                5 -> "界外球"
                6 -> "任意球"
                7 -> "球门球"
                17 -> "乌龙球"
                23 -> "进攻"
                24 -> "危险进攻"
                21 -> "射正"
                22 -> "射偏"
                25 -> "控球率"
                13 -> "半场比分"
                19 -> "伤停补时"
                26 -> "加时赛结束"
                27 -> "点球大战结束"
                28 -> "VAR"
                else -> ""
            }
        }
    }
}
