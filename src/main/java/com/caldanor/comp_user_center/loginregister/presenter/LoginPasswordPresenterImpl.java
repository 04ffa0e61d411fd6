/*
 * Signs in with a phone number and password through the shared LoginRemoteDataSource, then reports
 * to the view as a flag plus a message. The data source already returns a parsed JSONObject, so
 * this presenter only switches on its code on the main thread. A success reply goes to LoginUtil
 * before onLogin(true, ...). subscribe and unSubscribe are empty and the subscription is not kept,
 * so a pending reply still reaches the view after unSubscribe.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginPasswordPresenterImpl implements LoginContract.LoginPasswordPresenter{
    private LoginContract.LoginPasswordView loginPasswordView;
    private LoginRemoteDataSource loginRemoteDataSource;
    private Context context;

    public LoginPasswordPresenterImpl(LoginContract.LoginPasswordView loginPasswordView,Context context){
        this.loginPasswordView = loginPasswordView;
        this.context = context;
        // The data source is the single shared instance from getInstance.
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * 密码登录
     * @param phone
     * @param password
     */
    @Override
    public void doLogin(String phone,String password) {
         loginRemoteDataSource.passwordLogin(phone,password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // "2008" gets its own fixed message. The listed codes show the server's
                        // "message". Any other code, including a missing one (optString gives ""),
                        // shows the generic failure text.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                // The reply is passed to LoginUtil.doLogin before onLogin, so that
                                // work is done when the view hears of success.
                                LoginUtil.getInstance().doLogin(context, jsonObject, false, null);
                                loginPasswordView.onLogin(true,"登录成功");
                                break;
                            case "2008":
                                loginPasswordView.onLogin(false,"用户注销中" ) ;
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
                                loginPasswordView.onLogin(false,jsonObject.optString("message"));
                                break;
                            default:
                                loginPasswordView.onLogin(false,"登录失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Transport or parse failures report the same generic failure text as unknown
                    // codes.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loginPasswordView.onLogin(false,"登录失败");
                    }
                });
    }

}
