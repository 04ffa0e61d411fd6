package com.caldanor.icity.base.util;

import android.content.Context;

/**
 * The device's network state.
 */
public class NetStateUtil {

    private NetStateUtil() {
    }

    /**
     * True when a network is connected (of any kind).
     */
    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.getAPNType(context) != DeviceUtil.NETWORK_NONE;
    }
}
