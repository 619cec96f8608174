package com.velvera.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A layout drawn as a rounded rectangle in one colour (its background colour at first).
 */
open class RoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val shape = GradientDrawable()

    init {
        shape.cornerRadius = 6 * resources.displayMetrics.density
        shape.setColor((background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
        background = shape
    }

    fun setColor(color: Int) {
        shape.setColor(color)
    }
}
