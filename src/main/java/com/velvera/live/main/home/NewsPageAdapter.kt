/*
 * RecyclerView adapter for one page of NewsPage.ListBean items. It has its own row layout, and a
 * tap opens NewsDetailActivity with the item's id, title and content.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.NewsPage
import com.velvera.live.main.home.news.NewsDetailActivity

/**
 * The paged news list (NetDao's news); an item opens its article.
 */
class NewsPageAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var data: List<NewsPage.ListBean> = emptyList()

    /**
     * The caller's list is kept by reference, so later changes to it appear only after another
     * setData or notify call.
     */
    fun setData(list: ArrayList<NewsPage.ListBean>) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_news_list)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // data is never null here, so it is indexed directly.
        val news = data[position]
        holder.getImageView(R.id.ivCover).load(news.cover)
        holder.getTextView(R.id.tvTitle).text = news.title
        holder.itemView.setOnClickListener {
            NewsDetailActivity.start(it.context, news.id, news.title, news.content)
        }
    }
}
