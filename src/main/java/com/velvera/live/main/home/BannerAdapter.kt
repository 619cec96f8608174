package com.velvera.live.main.home

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Banner
import com.velvera.live.room.RoomActivity

/**
 * Banner pages for a ViewPager2. With two or more banners the last one is repeated before the
 * first and the first after the last, so page 1 is the first banner and BannerManager can wrap.
 */
class BannerAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var data: List<Banner>? = null

    fun setData(list: List<Banner>?) {
        data = list
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): Banner? {
        val list = data ?: return null
        return if (list.size > 1) list.getOrNull((position - 1 + list.size) % list.size)
        else list.getOrNull(position)
    }

    override fun getItemCount(): Int {
        val size = data?.size ?: 0
        return if (size > 1) size + 2 else size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_home_banner)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val banner = getItem(position) ?: return
        holder.getImageView(R.id.ivBanner).load(banner.image)
        holder.itemView.setOnClickListener {
            // A banner opens its room, else its page.
            if (!banner.roomId.isNullOrEmpty()) RoomActivity.start(it.context, roomId = banner.roomId)
            else if (!banner.url.isNullOrEmpty())
                it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.url)))
        }
    }
}
