/*
 * Verifies the user's password against the server for CheckPwdActivity, in two variants: a plain
 * check and a check that also returns email binding details. Each call shows loading, posts the
 * MD5 of the password with headers, and observes the reply on the main thread. There it hides
 * loading and maps the response code to onVerifyPwd or onVerify4Email. Every request's Disposable
 * is kept in one CompositeDisposable, which unSubscribe clears when the view is destroyed.
 */
package com.caldanor.comp_user_center.checkpwd;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * description: 验证密码的presenter
 */
public class CheckPwdPresenterImpl implements CheckPwdContract.CheckPwdPresenter {

    private static final String TAG = "CheckPwdPresenterImpl";


    private CheckPwdContract.CheckPwdView mView;

    /**
     * Collects the subscription of every request so that unSubscribe can cancel all of them at
     * once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    public CheckPwdPresenterImpl(CheckPwdContract.CheckPwdView view) {
        this.mView = view;
    }

    /**
     * Loading is shown before the request, and each completion path, success or error, hides it
     * again.
     */
    @Override
    public void doVerifyPwd(String pwd) {
        mView.showLoadingProgress();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the MD5 digest of the password is put into the request parameters.
        params.put("passWord", EncryptUtil.md5(pwd));
        mDisposables.add(builder.url("https://api.example/usercenter/user/checkPwdForModifyPhoneNo.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.hideLoadingProgress();
                        JSONObject jsObj = new JSONObject(s);
                        String code = jsObj.optString("code");
                        // "0000" counts as a pass, and "2403" shows the server's own message. Any
                        // other code, including a missing one (optString gives ""), reports the
                        // generic wrong-password text.
                        switch (code) {
                            case "0000"://密码验证成功
                                mView.onVerifyPwd(true, "密码验证通过");
                                break;
                            case "2403"://显示服务器返回的提示
                                mView.onVerifyPwd(false, jsObj.optString("message"));
                                break;
                            default:
                                mView.onVerifyPwd(false, "密码输入错误");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures land here and are reported as a wrong password. In
                        // RxJava an exception thrown by the success consumer, such as malformed
                        // JSON, is also routed here.
                        mView.hideLoadingProgress();
                        mView.onVerifyPwd(false, "密码输入错误");
                    }
                }));
    }

    @Override
    public void doVerifyForEmail(String phone, String pwd) {
        mView.showLoadingProgress();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        // This variant also sends the phone number that the activity read from stored user info.
        params.put("passWord", EncryptUtil.md5(pwd));
        mDisposables.add(builder.url("https://api.example/usercenter/user/checkPwdForBindEmail.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.hideLoadingProgress();
                        JSONObject jsObj = new JSONObject(s);
                        String code = jsObj.optString("code");
                        switch (code) {
                            case "0000"://请求成功
                                JSONObject data = jsObj.optJSONObject("data");
                                // A "0000" code only means the request succeeded. The password
                                // itself is correct only when checkPWD is 1, so any other value
                                // reports "密码错误".
                                int checkPwd = data.optInt("checkPWD");
                                String isBinding = data.optString("isBinding");//邮箱绑定状态
                                if (StringUtil.isValidate(isBinding)) {
                                    isBinding = "0";
                                }
                                //checkPWD 为 1 表示密码正确
                                if (checkPwd == 1) {
                                    Bundle info = new Bundle();
                                    info.putString("isBinding", isBinding);
                                    info.putString("email", data.optString("email"));
                                    // The pending new address is added only when isBinding is "3".
                                    // For other states the Bundle holds just isBinding and email.
                                    if (TextUtils.equals(isBinding, "3")) {
                                        info.putString("new_mail", data.optString("newEmail"));
                                    }
                                    mView.onVerify4Email(true, "密码正确", info);
                                } else {
                                    mView.onVerify4Email(false, "密码错误", null);
                                }
                                break;
                            // Both codes share one branch that shows the server's message instead
                            // of the generic text.
                            case "2001"://显示服务器返回的提示
                            case "2403":
                                mView.onVerify4Email(false, jsObj.optString("message"), null);
                                break;
                            default:
                                mView.onVerify4Email(false, "密码错误", null);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.hideLoadingProgress();
                        mView.onVerify4Email(false, "密码错误", null);
                    }
                }));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes every request still in flight but leaves the container usable, so later
        // requests can still be added.
        mDisposables.clear();
    }

}
