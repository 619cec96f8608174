/*
 * Holds an anchor's profile and live state, and sets a follow button from GlobalViewModel's
 * starred state.
 */
package com.velvera.live.entity

import android.view.View
import android.widget.TextView
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

// 主播（推荐主播、主播排行）
data class Anchor(
    var userId: String? = null,
    var nickName: String? = null,
    var portrait: String? = null,
    var roomId: String? = null,
    var fansNumber: Int = 0,
    var liveStatus: Int = 0
) {
    /**
     * Only liveStatus 1 counts as live.
     */
    fun living(): Boolean = liveStatus == 1

    companion object {
        /**
         * 按 GlobalViewModel.starAnchor 设置关注按钮：已关注时 selected 且显示“已关注”。
         */
        @JvmStatic
        fun showAnchorStar(view: View, userId: String?) {
            val star = GlobalViewModel.isStar(userId)
            // Only a TextView also gets its text changed; other views just get the selected state.
            view.isSelected = star
            (view as? TextView)?.setText(if (star) R.string.anchor_starred else R.string.anchor_star)
        }
    }
}
