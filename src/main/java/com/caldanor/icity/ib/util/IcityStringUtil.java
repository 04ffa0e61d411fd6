package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.IcityServerUrl;

/**
 * Texts of the app's own conventions.
 */
public class IcityStringUtil {

    private IcityStringUtil() {
    }

    /** An image address as loadable: a server path ("/a/b.png" or "a/b.png") gets the portal's host. */
    public static String getImgUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("data:")) {
            return url;
        }
        return IcityServerUrl.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }

    /** The key of a text: its MD5 in hex. */
    public static String getHash(String text) {
        return EncryptUtil.md5(text == null ? "" : text);
    }
}
