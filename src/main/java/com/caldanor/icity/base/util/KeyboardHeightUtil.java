package com.caldanor.icity.base.util;

import android.content.Context;

import com.caldanor.icity.base.mmkv.SpHelper;

/**
 * The soft keyboard's height, as measured by the screens that show it.
 */
public class KeyboardHeightUtil {

    /**
     * Height assumed before any screen has measured the keyboard.
     */
    private static final int DEFAULT_HEIGHT_DP = 260;

    private KeyboardHeightUtil() {
    }

    /**
     * The height saved under "soft_input_height", in pixels.
     */
    public static int getKeyboardHeight(Context context) {
        return SpHelper.getInstance().readIntPreference("soft_input_height", DeviceUtil.dpTopx(context, DEFAULT_HEIGHT_DP));
    }
}
