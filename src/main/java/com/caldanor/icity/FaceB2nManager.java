/*
 * Bridges a web page request to identity verification by face. findMessage hands the page's JSON
 * to dealFace, which reads idCard and name and starts IdCardAuthHelper on the current top
 * activity. When the listener fires, a toast shows its message, and the page is answered through
 * the CallBackFunction unless the code is 123.
 */
package com.caldanor.icity;

import android.content.Context;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.face.FaceResultListener;
import com.caldanor.icity.face.IdCardAuthHelper;
import com.caldanor.icity.face.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceB2nManager extends BaseB2NManager {

    public FaceB2nManager() {
        super(null);
    }

    @Override
    public BaseB2NManager noDeal(int type, CallBackFunction function) {
        return null;
    }

    /**
     * Every message type goes to face verification; type and webView are not read, and null is
     * returned.
     */
    @Override
    public BaseB2NManager findMessage(int type, String data, CallBackFunction function, BridgeWebView webView) {
        dealFace(data, function);
        return null;
    }

    private void dealFace(String data, CallBackFunction callBackFunction) {
        try {
            // optString turns missing keys into "". Malformed data lands in the outer catch, which
            // reports faceVerification "0" to the page.
            JSONObject jsonObject = new JSONObject(data);
            String idCard = jsonObject.optString("idCard");
            String name = jsonObject.optString("name");
            final Context mActivity = BaseApplication.getTopActivity();

            IdCardAuthHelper.getInstance().startNameByIdCard(mActivity, name, idCard, new FaceResultListener() {
                @Override
                public void faceResult(final int code, final String message) {
                    // Code 119 shows the success string first and then falls through, so the
                    // message toast follows and the reply carries faceVerification "1".
                    if (code == 119)
                        UIToolKit.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.face_verify_success));
                    // For code 123 the message is toasted and the page gets no reply at all.
                    if (code == 123) {
                        UIToolKit.getInstance().showToastShort(mActivity, message);
                        return;
                    }
                    UIToolKit.getInstance().showToastShort(mActivity, message);
                    try {
                        // Reply shape: type "common", an empty reqid, and data holding city code,
                        // user state, the fixed version and build values, and faceVerification,
                        // which is "1" only for code 119.
                        JSONObject json = new JSONObject();
                        json.put("type", "common");
                        json.put("reqid", "");
                        JSONObject rs = new JSONObject();
                        rs.put("citycode", BaseApplication.getUserInfo().getCityCode());
                        rs.put("version", "5.2.7");
                        rs.put("build", 287);
                        rs.put("state", BaseApplication.getUserInfo().getStatue());
                        rs.put("faceVerification", code == 119 ? "1" : "0");
                        json.put("data", rs);
                        if (null != callBackFunction) {
                            callBackFunction.onCallBack(json.toString());
                        }
                    } catch (JSONException e) {
                        // A failure while building the reply is only logged, so the page receives
                        // no answer.
                        LogProxy.w("BaseB2NManager", "JSON ERROR: ");
                    }
                }
            });
        } catch (Exception e) {
            LogProxy.w("BaseB2NManager", "FACE ERROR: " + e.getMessage());
            if (null != callBackFunction) {
                callBackFunction.onCallBack("{\"type\":\"common\",\"reqid\":\"\",\"data\":{\"faceVerification\":\"0\"}}");
            }
        }
    }

}
