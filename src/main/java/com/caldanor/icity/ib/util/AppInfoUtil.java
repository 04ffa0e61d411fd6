package com.caldanor.icity.ib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app read from its manifest.
 */
public class AppInfoUtil {

    private static final String DEFAULT_CHANNEL = "official";

    /**
     * The store channel from the manifest meta-data "UMENG_CHANNEL", or "official" when it is not
     * set.
     */
    public static String getUmChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // A numeric channel is stored by the manifest parser as a number.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_CHANNEL;
    }
}
