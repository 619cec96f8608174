package com.velvera.live.main.home

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns the bound banner pager to its next page every few seconds, and wraps from the repeated
 * pages at either end (see BannerAdapter) back to the real ones.
 */
object BannerManager {
    private const val INTERVAL = 3000L

    private val handler = Handler(Looper.getMainLooper())

    private var viewPager: ViewPager2? = null

    private val turn = object : Runnable {
        override fun run() {
            viewPager?.apply {
                val count = adapter?.itemCount ?: 0
                if (count > 1) currentItem = (currentItem + 1) % count
            }
            handler.postDelayed(this, INTERVAL)
        }
    }

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            val vp = viewPager ?: return
            val count = vp.adapter?.itemCount ?: 0
            when (state) {
                // A page dragged by hand waits a full interval before the next turn.
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    handler.removeCallbacks(turn)
                    handler.postDelayed(turn, INTERVAL)
                }
                ViewPager2.SCROLL_STATE_IDLE -> if (count > 2) {
                    if (vp.currentItem == 0) vp.setCurrentItem(count - 2, false)
                    else if (vp.currentItem == count - 1) vp.setCurrentItem(1, false)
                }
            }
        }
    }

    fun bindBanner(viewPager: ViewPager2) {
        unbind()
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(callback)
        handler.postDelayed(turn, INTERVAL)
    }

    fun unbind() {
        handler.removeCallbacks(turn)
        viewPager?.unregisterOnPageChangeCallback(callback)
        viewPager = null
    }
}
