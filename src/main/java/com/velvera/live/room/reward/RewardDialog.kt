/*
 * Shows the global gift list in a dialog. A tapped gift goes, with this dialog's room id, to
 * GlobalViewModel.sendGift, and the dialog then closes. The list follows the global gift LiveData
 * while the view exists. Gifts are requested only when none are loaded yet, so reopening the
 * dialog reuses the loaded list. show passes the room id through the fragment arguments.
 */
package com.velvera.live.room.reward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Gift

/**
 * The gifts; a tap sends that gift to the room.
 */
class RewardDialog : BaseDialog() {
    private val roomId by lazy { arguments?.getString("roomId") }
    private val adapter by lazy { GiftAdapter() }

    override fun getLayout() = R.layout.dialog_reward

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                // The dialog closes even when the position has no gift, so a stale tap just
                // dismisses it.
                adapter.data?.getOrNull(pos)?.let { GlobalViewModel.sendGift(it, roomId) }
                dismiss()
            }
        })
        GlobalViewModel.gift.observe(viewLifecycleOwner, Observer { adapter.data = it })
        // When gifts already exist the request is skipped, since the observer has already
        // delivered them.
        if (GlobalViewModel.gift.value.isNullOrEmpty()) GlobalViewModel.getGift()
    }

    class GiftAdapter : BaseAdapter<BaseViewHolder>() {
        var data: List<Gift>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_gift, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val gift = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            holder.getImageView(R.id.ivGift).load(gift.icon, R.mipmap.ic_gift)
            holder.getTextView(R.id.tvName).text = gift.name
            holder.getTextView(R.id.tvPrice).text = gift.price.toString()
        }
    }

    companion object {
        fun show(activity: FragmentActivity?, roomId: String?) {
            activity ?: return
            RewardDialog().apply {
                // Arguments are used so the room id survives the dialog being recreated by the
                // fragment manager.
                arguments = Bundle().apply { putString("roomId", roomId) }
            }.show(activity.supportFragmentManager, "RewardDialog")
        }
    }
}
