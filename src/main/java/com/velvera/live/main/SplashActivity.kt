/*
 * Shows the splash screen full screen, starts a countdown and calls NetDao.getTxConfig. It opens
 * MainActivity when the countdown ends or the user taps skip. StopWatch drives onTick, and both
 * skip and onDestroy cancel it so no further ticks fire.
 */
package com.velvera.live.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.StopWatch
import com.velvera.base.util.debugLog
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.dao.NetDao
import com.velvera.net.retrofit.AESUtil

class SplashActivity : BaseActivity<DefaultViewModel>(), StopWatch.View {

    private val tvSkip: TextView by lazy { findViewById<TextView>(R.id.tvSkip) }
    private val timer: StopWatch by lazy { StopWatch(this) }
    private var seconds = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugLog("${AppUtils.getAppPackageName()} ${AESUtil.getSignature(this)}")
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_splash)
        tvSkip.setOnClickListener { skip() }
        timer.start()
        NetDao.getTxConfig()
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * With seconds at 3, the label shows 3s, 2s and 1s on the first three ticks, and the fourth
     * tick skips.
     */
    override fun onTick() {
        if (seconds <= 0) {
            skip()
        } else {
            tvSkip.text = "${seconds}s"
            seconds--
        }
    }

    private fun skip() {
        // Cancelling first stops a later tick from calling skip again and starting MainActivity
        // twice.
        timer.cancel()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
