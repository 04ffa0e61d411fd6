/*
 * Stand-in for Megvii MegLive (com.megvii.meglive_sdk), which no registry serves. The real SDK
 * opens the camera and watches the user's face; here the device is plain: pre-detection of a biz
 * token succeeds (1000) and the detection that follows ends with 1000 and a payload, a JSON text
 * naming the biz token it was made for, the liveness verdict and the face image (Base64). The
 * callbacks arrive on the main thread, after the call returns, as the SDK's screens would answer.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class MegLiveManager {
    /** The SDK's success code. */
    public static final int SUCCESS = 1000;
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bizToken;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    /** Gets ready to detect for the biz token the server issued. */
    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken;
        handler.post(() -> {
            callback.onPreStart();
            callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
        });
    }

    /** Detects the face for the token of the last preDetect. */
    public void startDetect(DetectCallback callback) {
        String token = bizToken;
        handler.post(() -> callback.onDetectFinish(token, SUCCESS, "SUCCESS", payload(token)));
    }

    private static String payload(String token) {
        try {
            return new JSONObject()
                    .put("biz_token", token)
                    .put("liveness", "PASS")
                    .put("image", Base64.encodeToString(("face:" + token).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
