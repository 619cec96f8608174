package com.velvera.live.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * One danmu line: it runs from the right edge of its DanmuLayout to the left and then removes
 * itself.
 */
class DanmuView(context: Context) : AppCompatTextView(context) {
    // the row of the DanmuLayout this danmu runs in
    var line: Int = 0

    init {
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
        textSize = 15f
        maxLines = 1
        gravity = Gravity.CENTER_VERTICAL
        visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            val parentWidth = (parent as? View)?.width ?: return@post
            visibility = View.VISIBLE
            ObjectAnimator.ofFloat(this, View.TRANSLATION_X, parentWidth.toFloat(), -width.toFloat()).apply {
                duration = DURATION
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (parent as? ViewGroup)?.removeView(this@DanmuView)
                    }
                })
            }.start()
        }
    }

    companion object {
        private const val DURATION = 8000L

        // height of one danmu row in px
        val height: Int by lazy { SizeUtils.dp2px(30f) }
    }
}
