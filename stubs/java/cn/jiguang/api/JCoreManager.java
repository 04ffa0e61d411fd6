/*
 * Stand-in for the JCore SDK (JPush's core), which no registry serves: of its event entry point
 * only event 8, the registration id, is answered, from the JPush stand-in.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Generic event entry of the JCore SDK.
 */
public class JCoreManager {

    private static final int EVENT_REGISTRATION_ID = 8;

    /** Event 8 gives the registration id ("" before registration); other events give null. */
    public static Object onEvent(Context context, String action, int event, String param, Bundle bundle,
                                 Object... args) {
        if (event == EVENT_REGISTRATION_ID) {
            return JPushInterface.getRegistrationID(context);
        }
        return null;
    }
}
