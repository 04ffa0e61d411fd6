/*
 * Builds a WXLaunchMiniProgram request from the applet id, page path and version tag, and sends it
 * through an IWXAPI created for WECHAT_APP_ID. The optional callback hears whether sendReq
 * accepted the request. Any exception along the way, including a JSONException thrown by the
 * callback's own onResponse, is logged and turned into onException.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;

import com.caldanor.icity.base.util.LogProxy;

import org.json.JSONException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program through the WeChat SDK.
 */
public class WXAppletHelper {
    private static final String TAG = "WXAppletHelper";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public interface AppletCallback {
        void onResponse(boolean result) throws JSONException;

        void onException();
    }

    /**
     * appletId is the mini program's original id, path its page; tag picks the version
     * ("1" test, "2" preview, else release).
     */
    public static void startWXApplet(Context context, String appletId, String path, String tag, AppletCallback callback) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appletId;
            req.path = path;
            // For example "1" picks test and "2" preview; null or any other tag falls through to
            // release.
            req.miniprogramType = "1".equals(tag) ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                    : "2".equals(tag) ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                    : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            boolean sent = api.sendReq(req);
            if (callback != null) {
                // If onResponse throws, the catch below also calls onException, so a callback can
                // receive both.
                callback.onResponse(sent);
            }
        } catch (Exception e) {
            LogProxy.e(TAG, "startWXApplet: " + e.getMessage());
            if (callback != null) {
                callback.onException();
            }
        }
    }
}
