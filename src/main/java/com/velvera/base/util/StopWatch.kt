package com.velvera.base.util

import android.os.Handler
import android.os.Looper

/**
 * Calls view.onTick() on the main thread at once and then once a second, until cancel().
 */
class StopWatch(private val view: View) {

    interface View {
        fun onTick()
    }

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            handler.postDelayed(this, 1000)
            view.onTick()
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
