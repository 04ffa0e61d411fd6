package com.caldanor.icity.ib.util;

import android.text.TextUtils;

/**
 * Text helpers of the app layer.
 */
public class IcityStringUtil {

    private static final String IMG_HOST = "https://portal.example";

    private IcityStringUtil() {
    }

    /**
     * An image address as the server gives it: a relative path ("/img/a.png") gets the portal
     * host, a full URL and an empty text stay as they are.
     */
    public static String getImgUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return IMG_HOST + (url.startsWith("/") ? "" : "/") + url;
    }
}
