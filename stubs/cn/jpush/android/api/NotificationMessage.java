// Stand-in for JPush (not served): a notification handed to JPushMessageReceiver.
package cn.jpush.android.api;

public class NotificationMessage {
    /** The id of the notification shown in the tray (see JPushInterface.clearNotificationById). */
    public int notificationId;
    public String notificationContent;
    /** The extras as a JSON object string ("{}" when there are none). */
    public String notificationExtras;
}
