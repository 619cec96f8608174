// Stand-in for JPush's cn.jpush.android.api.NotificationMessage: the notification's extras
// (a JSON string), as the app reads them.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
