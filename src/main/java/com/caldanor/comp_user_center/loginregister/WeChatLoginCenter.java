/*
 * Runs WeChat sign-in for a host activity. request checks that WeChat is installed, logs an
 * analytics event, and asks the share SDK for the user's WeChat profile. The openid and the stored
 * device id are then posted to the server to learn whether the account still needs a phone
 * binding. Depending on the reply, the code logs in and sends the host back to its caller, opens
 * WeChatBindActivity for a result, or shows a toast. The host must forward its onActivityResult
 * here, so the SDK receives the WeChat authorization result.
 */
package com.caldanor.comp_user_center.loginregister;

import android.app.Activity;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.WeChatBindActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.json.JSONObject;

public class WeChatLoginCenter implements IActivityResult {

    /**
     * LoginRegisterActivity matches this code in onActivityResult and calls goBack once binding
     * returns RESULT_OK.
     */
    public static final int REQUEST_WECHAT_BIND_PHONE_CODE = 0x2537;

    private UMShareAPI umShareAPI;
    private Activity activity;
    /**
     * Holds the profile from the last completed authorization. onCheckBind copies it into the
     * binding screen's extras.
     */
    private Map<String, String> weChatMap;

    public WeChatLoginCenter(Activity activity) {
        if (umShareAPI == null) {
            umShareAPI = UMShareAPI.get(activity);
        }
        this.activity = activity;
    }

    @Override
    public void request() {
        // Without WeChat installed, the flow stops with a toast before any event is logged or the
        // SDK is called.
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            UIToolKit.getInstance().showToastShort(activity, "未安装微信");
            return;
        }
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_signin_dxlogin_wxclick");
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                // A null profile ends the flow quietly, after closing the dialog opened in
                // onStart.
                if (map == null) {
                    hideLoading();
                    return;
                }
                // Stored before the server check, because the check's reply can open the binding
                // screen, which needs these values.
                weChatMap = map;
                checkWeChatBind(map);//检查微信是否需要绑定
                // Runs right after the bind check has been started. It makes later profile
                // requests through the SDK authorize again.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(activity).setShareConfig(config);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoading();
                UIToolKit.getInstance().showToastShort(activity, "授权失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoading();
                UIToolKit.getInstance().showToastShort(activity, "取消授权");
            }
        });
    }

    /**
     * Only BaseActivity hosts get a progress dialog. Other hosts show nothing.
     */
    private void showLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    private void hideLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    /**
     * The check is a header-carrying POST with deviceToken and openId. Its reply is handled on the
     * main thread.
     */
    private void checkWeChatBind(Map<String, String> map) {
        showLoading();
        ArrayMap paramMap = new ArrayMap<>();
        paramMap.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        paramMap.put("openId", map.get("openid"));
        new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url("https://usercenter.example/usercenter/wechat/isNeedBind").
                params(paramMap).post().executeForJson()
                .observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    hideLoading();
                    // optString returns "" when the key is missing, so the switch never receives
                    // null.
                    String code = jsonObject.optString("code");
                    //是否需要绑定
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A success without "data" ends silently: no toast and no navigation.
                    if (data == null && "0000".equals(code)) {
                        return;
                    }
                    Boolean isNeedBind;
                    switch (code) {
                        case "0000":
                            // data is non-null here, because a "0000" reply without data already
                            // returned above.
                            isNeedBind = data.optBoolean("isNeedBind");
                            if (isNeedBind) {
                                // For example, {"code":"0000","data":{"isNeedBind":true}} reaches
                                // this line and opens WeChatBindActivity.
                                onCheckBind(true, true, "");
                            } else {
                                //不需要绑定，直接登陆
                                LoginUtil.getInstance().doLogin(activity, jsonObject, false, null);
                                // doLogin runs first, so the session exists before goBack makes
                                // LoginRegisterActivity set its result.
                                onCheckBind(true, false, "");
                            }
                            break;
                        case "2001":
                        case "2202":
                        case "2205":
                        case "2206":
                        case "2208":
                        case "2213":
                        case "2401":
                        case "2402":
                        case "2403":
                            // These codes show the server's own message. Any other code, and any
                            // request failure, show a fixed fallback text.
                            onCheckBind(false, true, jsonObject.optString("message"));
                            break;
                        default:
                            onCheckBind(false, true, "人气太旺了");
                            break;
                    }
                }, throwable -> {
                    hideLoading();
                    onCheckBind(false, true, "人气太旺了");
                });
    }

    /**
     * Three cases: success without binding returns to the caller, success with binding opens the
     * binding screen, and failure toasts the message.
     */
    private void onCheckBind(boolean isSuccess, boolean isNeedBind, String message) {
        if (isSuccess && !isNeedBind) {
            goBack();
        } else if (isSuccess) {
            Intent intent = new Intent(activity, WeChatBindActivity.class);
            // Each profile entry becomes a string extra under the same key the SDK used.
            for (Map.Entry<String, String> entry : weChatMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            activity.startActivityForResult(intent, REQUEST_WECHAT_BIND_PHONE_CODE);
        } else {
            UIToolKit.getInstance().showToast(activity, message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, not only the binding request code. The share SDK ignores
        // codes that are not its own.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * goBack has an effect only when the host is LoginRegisterActivity. For other hosts a finished
     * login changes no screen here.
     */
    private void goBack() {
        if (activity instanceof LoginRegisterActivity) {
            ((LoginRegisterActivity) activity).goBack();
        }
    }

}
