// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver: a BroadcastReceiver that
// turns an opened-notification broadcast (action JPushInterface.ACTION_NOTIFICATION_OPENED,
// extras JSON under JPushInterface.EXTRA_EXTRA) into onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the opened-notification action reaches a callback in this stub, while JPush's
        // receiver also reports custom messages, arrivals and registration.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
