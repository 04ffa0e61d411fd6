/*
 * Stand-in for the JPush Android SDK, which no registry serves: a custom (in-app) message as the
 * SDK hands it to JPushMessageService.onMessage.
 */
package cn.jpush.android.api;

/**
 * A custom message: not shown by the SDK, only passed to the app.
 */
public class CustomMessage {

    public String msgId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{msgId='" + msgId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
