/*
 * Both lookups go through the given context, so its configuration decides which resource value
 * comes back.
 */
package com.caldanor.icity.base.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads strings and colours from the app's resources.
 */
public class ResourcesUtil {

    private ResourcesUtil() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Returns a packed ARGB colour, not a resource id.
     */
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
