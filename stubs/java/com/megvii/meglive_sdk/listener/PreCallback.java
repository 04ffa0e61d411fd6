/*
 * Stand-in for Megvii MegLive (com.megvii.meglive_sdk), which no registry serves: the callback of
 * the pre-detection step (see MegLiveManager).
 */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    /** errorCode 1000 means the SDK is ready to detect. */
    void onPreFinish(String token, int errorCode, String message);
}
