// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served here).
// There is no push cloud, so init has nothing to start; an opened notification reaches
// the app as a broadcast with ACTION_NOTIFICATION_OPENED and its extras under EXTRA_EXTRA
// (see JPushMessageReceiver).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    // No push connection to open here.
    public static void init(Context context) {
    }

    // No SDK log to switch.
    public static void setDebugMode(boolean debug) {
    }
}
