/*
 * Stand-in for Umeng share (com.umeng.socialize): the share SDK's entry. Sharing itself goes
 * through ShareAction; this holds the per-context instance and takes the activity results the
 * platforms' apps would send back (none here).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
