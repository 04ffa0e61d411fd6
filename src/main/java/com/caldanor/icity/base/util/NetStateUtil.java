package com.caldanor.icity.base.util;

import android.content.Context;

/**
 * Network state checks used before a request or a reload.
 */
public class NetStateUtil {

    /**
     * True when there is an active, connected network of any kind.
     */
    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.getAPNType(context) != DeviceUtil.NETWORK_NONE;
    }
}
