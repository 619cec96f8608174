/*
 * Splits the layout's height into fixed-height lanes and adds each danmu as a DanmuView in
 * whichever lane currently holds the fewest of them. The lane count is set in onSizeChanged, so
 * nothing is added before the first layout pass. Disabling the layout removes every child.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.velvera.base.util.isVisible

class DanmuLayout : FrameLayout {

    var lines = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division drops any partial lane: a 350px height with DanmuView.height 100 gives
        // 3 lanes.
        lines = h / DanmuView.height
    }

    fun addDanmu(text: String?) {
        if (!isEnabled || !this.isVisible()) return
        if (lines <= 0) return
        if (text.isNullOrEmpty()) return
        val counts = IntArray(lines) { 0 }
        (0 until childCount).forEach {
            val child = getChildAt(it) as? DanmuView
            if (child != null) {
                val line = child.line
                // Children whose lane falls outside the current range, for example after the
                // layout shrank, are not counted.
                if (line in 0 until lines) {
                    counts[line] = counts[line] + 1
                }
            }
        }
        // Pick the first line holding the fewest danmu
        var line = 0
        // Starting from the maximum keeps ties on the lowest index. For counts [2,1,1], lane 1 is
        // chosen. For [1,1,1], no count is lower, so lane 0 is used.
        var minCount = counts.max()
        counts.forEachIndexed { index, count ->
            if (count < minCount) {
                line = index
                minCount = count
            }
        }
        val danmuView = DanmuView(context).apply {
            this.line = line
            FaceManager.handlerEmojiText(this, text, false)
        }
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DanmuView.height).apply {
            // The top margin places the view in its lane: lane 2 starts at 2 × DanmuView.height.
            topMargin = line * DanmuView.height
        }
        addView(danmuView, layoutParams)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling discards the existing danmu rather than hiding them.
        if (!enabled) removeAllViews()
    }
}
