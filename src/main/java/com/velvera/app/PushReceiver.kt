/*
 * Handles taps on JPush notifications by opening MainActivity with the notification's extras under
 * Push.PUSH_EXTRA.
 */
package com.velvera.app

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.velvera.live.main.MainActivity
import com.velvera.push.Push

class PushReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        // A null context launches nothing; a null message still launches, with a null extra.
        if (context != null) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Push.PUSH_EXTRA, message?.notificationExtras)
            context.startActivity(intent)
        }
    }
}
