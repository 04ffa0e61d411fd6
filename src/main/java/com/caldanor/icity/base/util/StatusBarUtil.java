package com.caldanor.icity.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * Colour, transparency, visibility and icon theme of the status bar and the navigation bar.
 */
public class StatusBarUtil {

    /**
     * Whether the home page is scrolled to its top, where the status bar shows light icons over
     * the header image. The home page keeps it up to date; the tab bar reads it.
     */
    public static boolean isLight = true;

    private StatusBarUtil() {
    }

    /**
     * A solid status bar above the content. Dark icons are used on a light colour.
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(color);
        statusBarLightMode(activity, ColorUtils.calculateLuminance(color) > 0.5);
    }

    /**
     * A solid status bar for a page of a web app: color darkened by alpha (0 to 255, 0 keeps the
     * colour).
     */
    public static void setColorForH5(Activity activity, int color, int alpha) {
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        setColor(activity, Color.rgb(red, green, blue));
    }

    /**
     * Drops the colour set before: the status bar becomes transparent.
     */
    public static void clearColorSetting(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Lays the content out under the status bar, which is black at the given opacity (0 to 1).
     */
    public static void setStatusBar(double alpha, Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb((int) Math.round(alpha * 255), 0, 0, 0));
    }

    /**
     * The navigation bar is black at the given opacity (0 to 1).
     */
    public static void setNavBar(double alpha, Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.argb((int) Math.round(alpha * 255), 0, 0, 0));
    }

    /**
     * Shows the status bar, or hides it (full screen).
     */
    public static void isShowStatusBar(Activity activity, boolean isShow) {
        if (isShow) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows the navigation bar, or hides it until the user swipes it in.
     */
    public static void isShowNavBar(Activity activity, boolean isShow) {
        View decor = activity.getWindow().getDecorView();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (isShow) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~hide);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | hide);
        }
    }

    /**
     * Icon theme asked for by a page: "1" dark icons, anything else ("0") light icons.
     */
    public static void setStatuBarTheme(Activity activity, String theme) {
        statusBarLightMode(activity, "1".equals(theme));
    }

    /**
     * Light status bar mode: dark icons for a light background when true, light icons when
     * false.
     */
    public static void statusBarLightMode(Activity activity, boolean isLightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtil.getStatusBarHeight(context);
    }
}
