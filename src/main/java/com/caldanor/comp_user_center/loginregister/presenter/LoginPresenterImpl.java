/*
 * Drives one-tap phone sign-in, and binding a third-party profile to a phone number. doQuickLogin
 * and doQuickBind each build a form from the stored "DEVICE_ID", the given token and operator, and
 * the stored real city code. They post it and handle the JSON reply on the main thread. A "0000"
 * reply goes to LoginUtil.doLogin before the view is told, so that step finishes first.
 * Subscriptions are not stored, and subscribe and unSubscribe do nothing, so replies still reach
 * the view after unSubscribe.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    private Context context;
    private LoginContract.LoginView loginView;

    private SpHelper spHelper;

    public LoginPresenterImpl(Context context, LoginContract.LoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        spHelper = SpHelper.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }


    @Override
    public void doQuickLogin(String phoneToken, String mobileGw) {

        // The operator is sent as given. The location city code is read from the stored user info
        // bean at call time, not passed in.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("token", phoneToken);
        params.put("operator", mobileGw);
        params.put("locationCityCode",SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example/usercenter/oneClickLogin/oneClickLogin")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // The message argument carries a code, not text. "0013" and "2008" pass
                        // the code itself so the view can branch on it. For example,
                        // {"code":"2008"} gives onQuickLoginResult(false, "2008"). Every other
                        // failure passes "".
                        switch (code) {
                            case "0000":
                                // LoginUtil.doLogin runs before the view callback, so it completes
                                // first.
                                LoginUtil.getInstance().doLogin(context, jsonObject, false, null);
                                loginView.onQuickLoginResult(true,"");
                                break;
                            case "0013":
                                loginView.onQuickLoginResult(false,"0013");
                               break;
                             case "2008":
                                loginView.onQuickLoginResult(false,"2008");
                                break;
                            default:
                                loginView.onQuickLoginResult(false,"");
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Network or parse failures look to the view exactly like an unknown code:
                    // (false, "").
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loginView.onQuickLoginResult(false,"");
                    }
                });
    }

    @Override
    public void doQuickBind(String token, Map<String, String> userInfo, String operator) {
        // Sends the same base fields as doQuickLogin, plus four profile fields from userInfo.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("token", token);
        params.put("operator", operator);
        params.put("locationCityCode",SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        // The userInfo keys "openid", "name", "iconurl" and "unionid" are renamed to the server's
        // openId, nickName, vxHeadImgUrl and unionId. A missing key gives null from Map.get, and
        // that null is put into the form.
        params.put("openId", userInfo.get("openid"));
        params.put("nickName", userInfo.get("name"));
        params.put("vxHeadImgUrl", userInfo.get("iconurl"));
        params.put("unionId", userInfo.get("unionid"));
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example/usercenter/wechat/oneClickBind")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only "0000" counts as bound. Any other code or a failure yields
                        // onQuickBindResult(false) with no message.
                        switch (code) {
                            case "0000":
                                // The last argument here is "", whereas the other sign-in paths in
                                // this module pass null.
                                LoginUtil.getInstance().doLogin(context, jsonObject, false, "");
                                loginView.onQuickBindResult(true);
                                break;
                            default:
                                loginView.onQuickBindResult(false);
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loginView.onQuickBindResult(false);
                    }
                });
    }
}
