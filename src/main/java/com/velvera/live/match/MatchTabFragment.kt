/*
 * Base class for the room's match tabs. Once the view exists it installs createAdapter() and then
 * calls load(). Subclasses load their data and pass text rows to setRows, which fills rowAdapter
 * and toggles the no-data line. type is read from the "type" argument that withType writes, and
 * otherwise from the hosting RoomActivity. matchId comes only from RoomActivity.
 */
package com.velvera.live.match

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.room.RoomActivity

/**
 * A match tab of the room: it loads its data for the room's match and shows it as rows.
 */
abstract class MatchTabFragment : BaseFragment<DefaultViewModel>() {
    // the sport type given to newXxxFragment, else the room's
    protected val type by lazy { arguments?.get("type") as? Int ?: (activity as? RoomActivity)?.matchType }
    /**
     * Null when the fragment is not hosted by RoomActivity.
     */
    protected val matchId by lazy { (activity as? RoomActivity)?.matchId }
    protected val rowAdapter by lazy { TextRowAdapter() }

    override fun createViewModel() = DefaultViewModel()

    override fun getContentLayout() = R.layout.fragment_match_tab

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = createAdapter()
        // load runs after the view exists, because setRows looks up tvContent.
        load()
    }

    /**
     * An override replaces what is shown, but setRows still writes to rowAdapter.
     */
    open fun createAdapter(): RecyclerView.Adapter<*> = rowAdapter

    abstract fun load()

    // rows of text; the "no data" line shows while there are none
    protected fun setRows(rows: List<String>?) {
        // The no-data line shows for both null and empty rows.
        findViewById<TextView>(R.id.tvContent).visibility = if (rows.isNullOrEmpty()) View.VISIBLE else View.GONE
        rowAdapter.data = rows
    }

    class TextRowAdapter : BaseAdapter<BaseViewHolder>() {
        var data: List<String>? = null
            set(value) {
                field = value
                // The setter notifies, so setRows does not need to.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_match_text, adapter = this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.setOnClickListener()
            holder.getTextView(R.id.tvText).text = data?.getOrNull(position)
        }
    }

    companion object {
        fun <T : Fragment> T.withType(type: Int?): T = apply {
            // The arguments are replaced by a new Bundle. A null type leaves it empty, so type
            // falls back to the room's.
            arguments = Bundle().apply { type?.let { putInt("type", it) } }
        }
    }
}
