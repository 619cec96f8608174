/*
 * Wraps the text in a plain-text ACTION_SEND chooser started from the application context, which
 * needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
 */
package com.velvera.live.main.mine.share

import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.velvera.live.R

/**
 * Hands a text to the system share sheet.
 */
object Share {
    fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        Utils.getApp().startActivity(Intent.createChooser(send, Utils.getApp().getString(R.string.share_to)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
