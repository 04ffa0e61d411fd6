/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the entry of
 * platform sign-in. A plain stand-in for WeChat on the device: the WeChat account that signs in
 * is named by the setting icity.wechat (Java system property) as
 * "openid[,name[,iconurl[,unionid]]]"; unset, WeChat counts as not installed. The value "cancel"
 * makes the user cancel the sign-in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a platform account and hands its fields (openid, name, iconurl, unionid).
 */
public class UMShareAPI {
    /** The action code of getPlatformInfo in the listener's callbacks. */
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    private static String account() {
        return System.getProperty("icity.wechat", "");
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN && !account().isEmpty();
    }

    /** Answers on the main thread, as the platform's app would after the user confirms. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        String account = account();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isInstall(activity, media)) {
                listener.onError(media, ACTION_GET_INFO, new IllegalStateException("未安装微信"));
            } else if ("cancel".equals(account)) {
                listener.onCancel(media, ACTION_GET_INFO);
            } else {
                String[] f = account.split(",", -1);
                Map<String, String> data = new HashMap<>();
                data.put("openid", f[0]);
                data.put("name", f.length > 1 ? f[1] : "微信用户");
                data.put("iconurl", f.length > 2 ? f[2] : "");
                data.put("unionid", f.length > 3 ? f[3] : f[0]);
                listener.onComplete(media, ACTION_GET_INFO, data);
            }
        });
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** The platform's answers come through the listener here, so there is nothing to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
