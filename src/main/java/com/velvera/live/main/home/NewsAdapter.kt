/*
 * Gives an AdapterViewFlipper one headline view per News item, and reuses the recycled view when
 * one is passed in.
 */
package com.velvera.live.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvera.live.R
import com.velvera.live.entity.News

/**
 * The news ticker's items (an AdapterViewFlipper adapter): one headline per view.
 */
class NewsAdapter : android.widget.BaseAdapter() {

    private var data: List<News>? = null

    fun setData(list: List<News>?) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * A null list counts as empty, so the flipper has nothing to show.
     */
    override fun getCount() = data?.size ?: 0

    override fun getItem(position: Int): News? = data?.getOrNull(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_home_news, parent, false)
        // A position past the list or a missing title leaves the text empty.
        view.findViewById<TextView>(R.id.tvNews).text = getItem(position)?.title
        return view
    }
}
