/*
 * Shows toasts through a single shared instance, either with a context the caller gives or with
 * the application instance.
 */
package com.caldanor.icity.ib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.caldanor.icity.base.app.BaseApplication;

/**
 * The app's toasts; showOnUiThread may be called from any thread.
 */
public class IcityToast {
    private static final IcityToast instance = new IcityToast();
    /**
     * Bound to the main looper, so toasts posted by showOnUiThread always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IcityToast getInstance() {
        return instance;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showOnUiThread(String text) {
        // Uses the application as context, so no activity needs to be alive. The toast appears
        // once the main thread reaches the posted task.
        mainHandler.post(() -> showToastShort(BaseApplication.getInstance(), text));
    }

    /** A toast with a title line above its text. */
    public void makeOneShotToast(String title, CharSequence text) {
        showToastShort(BaseApplication.getInstance(), title + "\n" + text);
    }
}
