/*
 * Stand-in for EasyAndroid (a utility collection), which no registry serves: only its init, which
 * keeps the application context for the library's tools.
 */
package com.haoge.easyandroid;

import android.content.Context;

/**
 * Entry of the EasyAndroid tools.
 */
public class EasyAndroid {

    private static Context context;

    public static void init(Context context) {
        EasyAndroid.context = context.getApplicationContext();
    }
}
