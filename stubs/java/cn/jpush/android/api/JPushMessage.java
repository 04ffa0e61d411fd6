/*
 * Stand-in for the JPush Android SDK, which no registry serves: the outcome of a tag, alias or
 * mobile number operation, as JPushInterface hands it to the app's JPushMessageService. The app
 * only logs it, so it carries nothing.
 */
package cn.jpush.android.api;

/**
 * Result of a tag / alias / mobile number operation.
 */
public class JPushMessage {
}
