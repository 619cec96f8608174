/*
 * Copies plain text to the system clipboard through the application context, so App.init must run
 * first.
 */
package com.velvera.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun copyText(text: String) {
        val manager = App.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
