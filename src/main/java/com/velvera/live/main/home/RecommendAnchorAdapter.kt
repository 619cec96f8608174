/*
 * Adapter for recommended anchors, each shown with a portrait, a name and a subscribe button. Taps
 * on the button come through the base adapter's child-click listener, which each holder registers
 * in onBindViewHolder. The listener checks GlobalViewModel for the current subscription, then
 * either subscribes through the view model or asks in a dialog before unsubscribing. The button's
 * look comes from Anchor.showAnchorStar.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor

/**
 * Recommended anchors with their subscribe button; a subscribed anchor asks before unsubscribing,
 * as the live room's anchor tab does.
 */
class RecommendAnchorAdapter(val vm: SubscribeAnchorViewModel) : BaseAdapter<BaseViewHolder>() {

    private var data: List<Anchor>? = null

    init {
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // An anchor without a userId, or a stale position, does nothing.
                val userId = data?.getOrNull(position)?.userId ?: return
                if (GlobalViewModel.isStar(userId)) {
                    AskDialog.askUnsubscribeAnchor(view.context, object : AskDialog.Callback {
                        // In this dialog onNegative is the branch that unsubscribes, and
                        // onPositive leaves the subscription unchanged.
                        override fun onPositive() {
                        }

                        override fun onNegative() {
                            vm.unStarAnchor(userId)
                        }
                    })
                } else vm.starAnchor(userId)
            }
        })
    }

    /**
     * After a subscription change the owner calls notifyDataSetChanged so that showAnchorStar
     * redraws each button.
     */
    fun setAll(list: List<Anchor>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_recommend_anchor, adapter = this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.addOnChildClickListener(R.id.tvSubscribe)
            holder.getImageView(R.id.ivPortrait).load(portrait)
            holder.getTextView(R.id.tvName).text = nickName
            Anchor.showAnchorStar(holder.getTextView(R.id.tvSubscribe), userId)
        }
    }
}
