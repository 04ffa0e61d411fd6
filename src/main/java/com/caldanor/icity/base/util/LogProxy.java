/*
 * Each method passes its tag, message and optional throwable unchanged to the android.util.Log
 * method of the same name; nothing is filtered or formatted here.
 */
package com.caldanor.icity.base.util;

import android.util.Log;

/**
 * The app's logging entry point, handed on to android.util.Log.
 */
public class LogProxy {

    private LogProxy() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace is written after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
