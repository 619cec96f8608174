/*
 * Wraps a LiveAdapter in a refreshable list that has no header binding and shows the no-data
 * layout whenever the list is empty.
 */
package com.velvera.live.main.home.history

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class WatchHistoryAdapter : BaseRefreshAdapter<LiveAdapter>(LiveAdapter()) {

    override fun getHeaderLayout(): Int = 0

    override fun getEmptyLayoutWhenNoData(): Int = R.layout.layout_no_data

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder) {}
}
