/*
 * Gives the rounded rectangle's fill colour a second setter name that passes straight to setColor.
 */
package com.velvera.base.widget

import android.content.Context
import android.util.AttributeSet

class RoundRectFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RoundRectLayout(context, attrs) {

    fun setRoundRectColor(color: Int) = setColor(color)
}
