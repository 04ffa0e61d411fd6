package com.caldanor.icity.base.jsbridge;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.util.PermissionUtils;

/**
 * Permission checks and requests for the page, made on the container: a fragment container asks
 * through the fragment, so the result comes back to it.
 */
public class WebViewPermissionUtils {

    private WebViewPermissionUtils() {
    }

    /** True when all are granted; otherwise asks for the missing ones with the code. */
    public static boolean getPermission(IBridgeWebViewContainer container, int requestCode, String... permissions) {
        if (container instanceof Fragment) {
            return PermissionUtils.getPermission((Fragment) container, requestCode, permissions);
        }
        return PermissionUtils.getPermission((Activity) container, requestCode, permissions);
    }

    /** True when all are granted; asks for nothing. */
    public static boolean checkPermission(IBridgeWebViewContainer container, String[] permissions) {
        Context context = container instanceof Fragment ? ((Fragment) container).requireContext() : (Context) container;
        return PermissionUtils.checkPermission(context, permissions).length == 0;
    }
}
