/*
 * Measures the view at the width its parent gives, then sets the height from the drawable's own
 * aspect ratio.
 */
package com.velvera.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose height follows its width in the ratio of its image.
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = drawable ?: return
        // Drawables with no intrinsic size report -1, so they keep the size from super.
        if (d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            // Example: measured width 300 with a 200×100 image gives height 300 * 100 / 200 = 150;
            // integer division truncates.
            setMeasuredDimension(measuredWidth, measuredWidth * d.intrinsicHeight / d.intrinsicWidth)
        }
    }
}
