/*
 * Lists the leagues of one sport type. start() passes the type as an optional "id" extra. onCreate
 * reads the extra back, requests the league list for that type (null when it is absent), then
 * fills the adapter or shows a network-error toast. Adapter binds only a logo and a name and sets
 * no click handling. It has no setter on data, so every caller must notify after assigning.
 */
package com.velvera.live.main.schedule.library

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.net.RequestListener
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.League

/**
 * 联赛库：一个赛程分类的联赛。
 */
class LeagueLibraryActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, id: Int?) {
            context.startActivity(Intent(context, LeagueLibraryActivity::class.java).apply {
                if (id != null) {
                    // A null id adds no extra, so the type read in onCreate is null.
                    putExtra("id", id)
                }
            })
        }
    }

    private val adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Null when the extra is missing or is not an Int.
        val type = intent.extras?.get("id") as? Int
        Model.getLeagueList(type).subscribe(object : RequestListener<List<League>>(viewModel) {
            override fun onSuccess(result: List<League>) {
                // The whole list is replaced, and notifyDataSetChanged is needed because data has
                // no setter.
                adapter.data = result
                adapter.notifyDataSetChanged()
            }

            override fun onFail(e: Throwable) {
                // The list stays as it was, which is empty on first load.
                ToastUtils.showShort(R.string.tip_net_error)
            }
        })
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {
        var data: List<League>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_league, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // An index out of range binds nothing.
            data?.getOrNull(position)?.run {
                holder.getImageView(R.id.ivLogo).load(logo)
                holder.getTextView(R.id.tvName).text = name
            }
        }
    }
}
