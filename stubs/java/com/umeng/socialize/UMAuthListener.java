/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the listener
 * of a platform sign-in.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Told when a sign-in starts and how it ends; onComplete hands the platform's account fields.
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA media);

    void onComplete(SHARE_MEDIA media, int action, Map<String, String> data);

    void onError(SHARE_MEDIA media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA media, int action);
}
