/*
 * Wraps another adapter in a refreshable adapter that shows a no-data layout when there is no
 * data, puts a tip in its load-more footer and has no header.
 */
package com.velvera.live.common

import android.view.View
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.live.R

open class EmptyAdapter<Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>> constructor(adapter: Adapter) : BaseRefreshAdapter<Adapter>(adapter) {
    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_no_data
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {

    }

    override fun bindMore(holder: BaseAdapter.BaseViewHolder?) {
        super.bindMore(holder)
        (holder?.getView<View>(R.id.tvTip) as? TextView)?.setText(getTip())
    }

    /**
     * Subclasses override this to change the footer tip; the value must be a string resource id.
     */
    open fun getTip(): Int {
        return R.string.no_data
    }

    override fun getHeaderLayout(): Int {
        return 0
    }
}
