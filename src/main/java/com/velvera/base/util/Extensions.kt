package com.velvera.base.util

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.velvera.base.adapter.BaseAdapter
import java.util.Calendar

// Extension forms. The plain forms of gone, visible, inflate, getColor and the isVisible property
// are in Functions.kt: each pair has the same JVM signature, so they live in different files.

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.setSize(px: Int) {
    layoutParams = layoutParams?.apply {
        width = px
        height = px
    } ?: ViewGroup.LayoutParams(px, px)
}

fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

fun ViewGroup.newBaseViewHolder(layoutRes: Int, adapter: BaseAdapter<*>? = null): BaseAdapter.BaseViewHolder =
    BaseAdapter.BaseViewHolder(inflate(layoutRes), adapter)

fun Int.getColor(): Int = ContextCompat.getColor(App.app, this)

/**
 * Loads the image at url, showing placeholderRes (or a grey box) until it arrives or if it fails.
 */
fun ImageView.load(url: String?, placeholderRes: Int = 0) {
    val request = Glide.with(this).load(url)
    if (placeholderRes != 0) {
        request.placeholder(placeholderRes).error(placeholderRes).into(this)
    } else {
        request.placeholder(ColorDrawable(0xFFEEEEEE.toInt())).into(this)
    }
}

/**
 * The weekday of this time in milliseconds, e.g. "星期一".
 */
fun Long.getWeekDay(): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[calendar.get(Calendar.DAY_OF_WEEK) - 1]
}
