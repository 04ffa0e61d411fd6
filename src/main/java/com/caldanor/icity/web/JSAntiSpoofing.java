package com.caldanor.icity.web;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;

import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.LogProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's anti-spoofing check ("safe"): tells the page whether the app runs in a trusted state,
 * that is no debugger attached and a release-signed system (no test keys), with the page's own
 * check id handed back.
 */
public class JSAntiSpoofing {
    private static final String TAG = "JSAntiSpoofing";
    private static final JSAntiSpoofing INSTANCE = new JSAntiSpoofing();

    private JSAntiSpoofing() {
    }

    public static JSAntiSpoofing getInstance() {
        return INSTANCE;
    }

    /** Answers {"type":"safe","reqid":"","data":{"safe":"1" or "0","id":...}}. */
    public void ydtAntiSpoofing(Activity activity, JSONObject data, CallBackFunction function) {
        boolean debugged = Debug.isDebuggerConnected();
        boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
        try {
            JSONObject content = new JSONObject();
            content.put("safe", debugged || testKeys ? "0" : "1");
            content.put("id", data == null ? "" : data.optString("id"));
            JSONObject answer = new JSONObject();
            answer.put("type", "safe");
            answer.put("reqid", "");
            answer.put("data", content);
            function.onCallBack(answer.toString());
        } catch (JSONException e) {
            LogProxy.w(TAG, "ydtAntiSpoofing: " + e.getMessage());
        }
    }
}
