package com.caldanor.icity.ib.util;

import android.view.View;
import android.view.Window;

/**
 * Hides the system navigation bar for full-screen pages.
 */
public class NavigationBarUtil {

    /**
     * The bar stays hidden until the user swipes from the edge, then hides again by itself.
     */
    public static void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
