/*
 * Stand-in for Megvii MegLive (com.megvii.meglive_sdk), which no registry serves: the callback of
 * the liveness detection (see MegLiveManager).
 */
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    /** errorCode 1000 means the face passed; data is the liveness payload to upload. */
    void onDetectFinish(String token, int errorCode, String message, String data);
}
