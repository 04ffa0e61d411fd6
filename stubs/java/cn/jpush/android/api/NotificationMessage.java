/*
 * Stand-in for the JPush Android SDK, which no registry serves: a notification as the SDK hands
 * it to JPushMessageService (arrived, opened, dismissed).
 */
package cn.jpush.android.api;

/**
 * A pushed notification; notificationExtras is the JSON string of its extras.
 */
public class NotificationMessage {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
