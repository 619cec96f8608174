/*
 * Wraps a LiveAdapter in a list with a header slot and a no-live empty layout. It binds a
 * recommended-anchor strip into the view that bindMore receives. An anonymous RecommendAnchorView
 * supplies this adapter's view model, its one lazily created RecommendAnchorAdapter and the found
 * view, then calls bindAnchorView.
 */
package com.velvera.live.main.home.list

import android.view.View
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.live.R
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.home.RecommendAnchorAdapter
import com.velvera.live.main.home.RecommendAnchorView

class LiveListAdapter(val subscribeAnchorViewModel: SubscribeAnchorViewModel) :
    BaseHeaderAdapter<LiveAdapter>(LiveAdapter()) {

    /**
     * Created once and reused on every bindMore, so each rebind of the strip shares the same
     * adapter.
     */
    val anchorAdapter by lazy {
        RecommendAnchorAdapter(subscribeAnchorViewModel)
    }

    override fun getHeaderLayout(): Int = 0

    override fun getEmptyLayout(): Int = R.layout.layout_no_live

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder) {}

    override fun bindMore(holder: BaseAdapter.BaseViewHolder?) {
        // Binding is skipped when holder is null or when its layout has no recommendAnchorView.
        holder?.getView<View>(R.id.recommendAnchorView)?.run {
            object : RecommendAnchorView {

                override fun getSubscribeAnchorViewModel(): SubscribeAnchorViewModel =
                    this@LiveListAdapter.subscribeAnchorViewModel

                override fun createRecommendAnchorAdapter(): RecommendAnchorAdapter  = anchorAdapter

                override fun getRecommendAnchorView(): View = this@run

            }.bindAnchorView()

        }
    }
}
