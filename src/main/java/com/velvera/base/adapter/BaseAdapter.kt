/*
 * Provides a RecyclerView adapter base that stores three optional click listeners and reaches them
 * from holders through the holder's owner. A holder wires its item view, long press or child views
 * only when binding code calls its setOn… or addOnChildClickListener methods. The listener is
 * looked up at click time, so changing a listener later needs no rebind.
 */
package com.velvera.base.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter whose holders forward item, child and long clicks to its listeners.
 */
abstract class BaseAdapter<VH : BaseAdapter.BaseViewHolder> : RecyclerView.Adapter<VH>() {
    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        itemChildClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        itemLongClickListener = listener
    }

    /**
     * Redraws every row without per-item change information, so no item animations run. A wrapping
     * BaseHeaderAdapter observes this change and ends its loading state.
     */
    fun onDataChanged() {
        notifyDataSetChanged()
    }

    fun interface OnItemClickListener {
        fun onItemClick(v: View, pos: Int)
    }

    fun interface OnItemChildClickListener {
        fun onItemChildClick(view: View, position: Int)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }

    /**
     * owner is the adapter whose listeners get the clicks. positionOffset is set by a wrapping
     * adapter (header rows), so that listeners get the position in owner's own data.
     */
    open class BaseViewHolder(itemView: View, private val owner: BaseAdapter<*>? = null) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Stays 0 for a holder used directly. A wrapper sets it to its header count before
         * binding; with one header row, the item at adapter position 3 reports position 2.
         */
        var positionOffset = 0

        /**
         * When the holder is no longer bound to a position, adapterPosition is -1, so the reported
         * value is negative.
         */
        private fun ownPosition() = adapterPosition - positionOffset

        fun getTextView(id: Int): TextView = itemView.findViewById(id)

        fun getImageView(id: Int): ImageView = itemView.findViewById(id)

        fun getView(id: Int): View = itemView.findViewById(id)

        /**
         * The JvmName keeps this generic overload from clashing on the JVM with getView(id): View,
         * since both erase to the same signature. Java callers use getViewAs.
         */
        @JvmName("getViewAs")
        fun <T : View> getView(id: Int): T = itemView.findViewById(id)

        fun setOnClickListener() {
            itemView.setOnClickListener { owner?.itemClickListener?.onItemClick(it, ownPosition()) }
        }

        fun setOnLongClickListener() {
            itemView.setOnLongClickListener {
                val listener = owner?.itemLongClickListener
                listener?.onItemLongClick(it, ownPosition())
                // The long press is consumed only when a listener exists. Without one, the view's
                // normal long-click handling continues.
                listener != null
            }
        }

        fun addOnChildClickListener(id: Int) {
            // A child id missing from the item view is skipped rather than throwing.
            itemView.findViewById<View>(id)?.setOnClickListener {
                owner?.itemChildClickListener?.onItemChildClick(it, ownPosition())
            }
        }
    }
}
