/*
 * Waits for a sticky FilterRequest through EventBus and preselects the competitions from the
 * request's earlier result. It then loads the schedule for the request's type and shows one
 * checkbox per distinct competition. Confirm posts a FilterResult carrying the request's target
 * and the selected ids, then closes. Clear only empties the selection. Selection lives in
 * Adapter.selected as competition ids, so it survives rebinding and list reloads.
 */
package com.velvera.live.main.schedule.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.net.RequestListener
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.startActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterRequest
import com.velvera.live.event.FilterResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 赛事筛选：列出该分类比赛的赛事，勾选后把 FilterResult 发回给发起的页面。不勾选即显示全部。
 */
class MatchFilterActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context) {
            startActivity(context, MatchFilterActivity::class.java)
        }
    }

    /**
     * Null until the sticky request arrives; confirming without it just closes without posting.
     */
    private var request: FilterRequest? = null

    private val adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_filter)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<View>(R.id.clearButton).setOnClickListener {
            adapter.selected.clear()
            // Clearing and then confirming sends an empty list.
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.confirmButton).setOnClickListener {
            request?.let {
                // toList copies the selected ids at confirm time; the target from the request lets
                // only the page that asked pick up the result.
                EventBus.getDefault().post(FilterResult(it.result.target, adapter.selected.toList()))
            }
            finish()
        }
        // The request is posted sticky, before or after this registers.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Pairs with register in onCreate, so the destroyed activity stops receiving requests.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the handler touches the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFilterRequest(event: FilterRequest) {
        // Taken once, so a later filter screen does not get this request again.
        EventBus.getDefault().removeStickyEvent(event)
        request = event
        adapter.selected.clear()
        // The selection is reset and then seeded from the previous result; a null competitions
        // list seeds nothing.
        adapter.selected.addAll(event.result.competitions.orEmpty())
        adapter.notifyDataSetChanged()
        Model.getSchedule(event.type).subscribe(object : RequestListener<List<Match>>(viewModel) {
            override fun onSuccess(result: List<Match>) {
                // Matches without a competitionId are dropped and only the first match of each
                // competition is kept: competitions A, A, B give two rows, A and B.
                adapter.data = result.filter { it.competitionId != null }.distinctBy { it.competitionId }
                adapter.notifyDataSetChanged()
            }

            override fun onFail(e: Throwable) {
                // On failure the list keeps its old content, which is empty on first load.
                ToastUtils.showShort(R.string.tip_net_error)
            }
        })
    }

    // One row per competition, ticked when its id is selected.
    class Adapter : BaseAdapter<BaseViewHolder>() {
        var data: List<Match>? = null
        /**
         * Holds competition ids, not positions, so ticks do not move when the list changes.
         */
        val selected = mutableSetOf<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_match_filter, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A row with no competitionId binds nothing.
            val id = data?.getOrNull(position)?.competitionId ?: return
            holder.getView<CheckBox>(R.id.cbCompetition).run {
                text = data?.getOrNull(position)?.shortNameZh
                // Set on every bind so a recycled checkbox shows this row's state.
                isChecked = id in selected
                setOnClickListener {
                    // A CheckBox toggles itself before the click listener runs, so isChecked is
                    // already the new state.
                    if (isChecked) selected.add(id) else selected.remove(id)
                }
            }
        }
    }
}
