/*
 * Adapter for the recommend page's category rows. Each row puts its rooms in a nested two-column
 * grid, backed by a fresh LiveAdapter on every bind.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Recommend
import com.velvera.live.main.home.recommend.RecommendActivity

/**
 * One row per category: its name, a "more" that lists the whole category, and its live rooms.
 */
class RecommendAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var data: List<Recommend>? = null

    fun setData(list: List<Recommend>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_home_recommend).apply {
            // The layout manager is set once per created holder, and recycled holders keep it
            // across binds.
            itemView.findViewById<RecyclerView>(R.id.rvLive).layoutManager =
                GridLayoutManager(parent.context, 2)
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val recommend = data?.getOrNull(position) ?: return
        holder.getTextView(R.id.tvName).text = recommend.name
        // More opens RecommendActivity with this category's name and type.
        holder.getTextView(R.id.tvMore).setOnClickListener {
            RecommendActivity.start(it.context, recommend.name, recommend.type)
        }
        // A new LiveAdapter on each bind replaces whatever rooms a recycled row showed before.
        holder.itemView.findViewById<RecyclerView>(R.id.rvLive).adapter = LiveAdapter(recommend.list)
    }
}
