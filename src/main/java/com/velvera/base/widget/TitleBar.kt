/*
 * Inflates a title bar layout into itself, keeps the title text view and the menu container, and
 * makes the back button finish the hosting activity. Menu items are built in code: addTextMenu and
 * addIconMenu each make a view and pass it to addMenu, which pads it, sets its click listener and
 * appends it to the right-hand container, so menus appear in the order they are added.
 */
package com.velvera.base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvera.base.util.gone
import com.velvera.live.R

/**
 * Back button, title and menus on the right. The back button finishes the activity.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvTitle: TextView
    private val menus: LinearLayout
    /**
     * Horizontal menu padding is 12dp in pixels, e.g. 36 px at density 3.
     */
    private val menuPadding = (12 * resources.displayMetrics.density).toInt()

    init {
        gravity = Gravity.CENTER_VERTICAL
        // attachToRoot is true, so the inflated views become children of this bar and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true)
        tvTitle = findViewById(R.id.baseTitle)
        menus = findViewById(R.id.baseMenus)
        // Does nothing when the context is not an Activity.
        findViewById<View>(R.id.baseBack).setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun addTextMenu(text: String, colorRes: Int, textSize: Int, l: View.OnClickListener) {
        val menu = TextView(context)
        menu.text = text
        menu.setTextColor(ContextCompat.getColor(context, colorRes))
        // TextView.textSize is set in scaled pixels (sp).
        menu.textSize = textSize.toFloat()
        menu.gravity = Gravity.CENTER
        addMenu(menu, l)
    }

    fun addIconMenu(iconRes: Int, l: View.OnClickListener) {
        val menu = ImageView(context)
        menu.setImageResource(iconRes)
        menu.scaleType = ImageView.ScaleType.CENTER
        addMenu(menu, l)
    }

    private fun addMenu(menu: View, l: View.OnClickListener) {
        menu.setPadding(menuPadding, 0, menuPadding, 0)
        menu.setOnClickListener(l)
        // Each menu is as wide as its content and as tall as the container.
        menus.addView(menu, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun hide() {
        gone()
    }
}
