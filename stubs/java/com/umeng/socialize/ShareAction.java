/*
 * Stand-in for Umeng share (com.umeng.socialize), a device service: the platforms' apps (WeChat,
 * QQ, Weibo) are not here, so a share is handed over at once and reported done to the listener on
 * the main thread (onStart, then onResult); a share without platform or content reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onStart(platform);
            if (platform == null || media == null) {
                listener.onError(platform, new IllegalStateException("nothing to share"));
            } else {
                listener.onResult(platform);
            }
        });
    }
}
