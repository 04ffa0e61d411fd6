/*
 * One eagerly created instance shows short or long toasts.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts.
 */
public class UIToolKit {

    private static final UIToolKit instance = new UIToolKit();

    public static UIToolKit getInstance() {
        return instance;
    }

    private UIToolKit() {
    }

    public void showToastShort(Context context, String msg) {
        // The application context is used so a toast that outlives the calling screen holds no
        // reference to it.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
