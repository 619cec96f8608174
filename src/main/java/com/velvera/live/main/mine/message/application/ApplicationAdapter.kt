package com.velvera.live.main.mine.message.application

import android.view.View
import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.im.message.ApplicationState
import com.velvera.live.R

/**
 * Rows for friend applications, with a badge on entries ApplicationState reports as new.
 */
class ApplicationAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment redraws the list. Null shows zero rows.
     */
    var data: List<V2TIMFriendApplication>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_application_todo, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.also {
            holder.addOnChildClickListener(R.id.buttonRefuse)
            holder.addOnChildClickListener(R.id.buttonAccept)
            // The badge check is keyed on addTime as a string.
            val newApplication = ApplicationState.isNewApplication(it.addTime.toString())
            holder.getView(R.id.badge).visibility = if (newApplication) View.VISIBLE else View.GONE
            holder.getImageView(R.id.ivPortrait).also { imageView ->
                imageView.load(it.faceUrl, R.mipmap.ic_default_portrait_offline)
            }
            holder.getTextView(R.id.tvName).text = it.nickname
            // addTime is in seconds and the formatter takes milliseconds, so 60 becomes 60000.
            holder.getTextView(R.id.tvTime).text = TimeFormatter.format(it.addTime * 1000)
        }
    }
}
