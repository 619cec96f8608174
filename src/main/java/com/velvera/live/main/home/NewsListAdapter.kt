/*
 * RecyclerView adapter for the recommend page's news rows. Each row shows its cover and title, and
 * a tap opens NewsDetailActivity with the item's id, title and content passed along.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.NewsItem
import com.velvera.live.main.home.news.NewsDetailActivity

/**
 * The news section of the recommend page; an item opens its article.
 */
class NewsListAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var data: List<NewsItem>? = null

    fun setData(list: List<NewsItem>?) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * setData(null) shows an empty list.
     */
    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_home_news_list)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Skips a bind whose position lies past a list that setData has replaced.
        val news = data?.getOrNull(position) ?: return
        holder.getImageView(R.id.ivCover).load(news.cover)
        holder.getTextView(R.id.tvTitle).text = news.title
        holder.itemView.setOnClickListener {
            NewsDetailActivity.start(it.context, news.id, news.title, news.content)
        }
    }
}
