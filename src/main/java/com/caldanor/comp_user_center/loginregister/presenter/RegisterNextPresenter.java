/*
 * Posts the phone and password to the shared LoginRemoteDataSource and turns the server's answer
 * into one handleLogin call. On code "0000" it stores the login before reporting success. Seven
 * listed codes pass on the server's message. Any other code, or any error, reports failure with an
 * empty message. sendImei reports back through handleImeiBack in the same way.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * The last step of registering: sets the password of the phone whose code was checked, which
 * registers and logs the user in.
 */
public class RegisterNextPresenter implements LoginContract.RegisterNextPresenter {
    private LoginContract.RegisterNextView view;
    private LoginRemoteDataSource dataSource;

    public RegisterNextPresenter(LoginContract.RegisterNextView view) {
        this.view = view;
        // The data source is the process-wide singleton, shared with the other login presenters.
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Registers phone with the (plain) password; the data source sends its MD5.
     */
    @Override
    public void doLogin(String phone, String password) {
        // No loading dialog is shown here; observeOn moves the answer to the main thread before
        // the view is touched.
        dataSource.passwordRegister(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            // The login is stored from the full answer before the view hears of
                            // success, so the view can rely on it.
                            LoginUtil.getInstance().doLogin(view.getViewContext(), jsonObject, true, null);
                            view.handleLogin(true, "");
                            break;
                        // For these codes the server's message is shown as is; the default branch
                        // sends an empty message, leaving the wording to the view.
                        case "2001":
                        case "2202":
                        case "2204":
                        case "2205":
                        case "2206":
                        case "2208":
                        case "2213":
                            view.handleLogin(false, jsonObject.optString("message"));
                            break;
                        default:
                            view.handleLogin(false, "");
                            break;
                    }
                }, throwable -> view.handleLogin(false, ""));
    }

    @Override
    public void sendImei(String imei) {
        // Success means exactly the code "0000"; parse and network failures both report false.
        dataSource.sendImei(imei)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> view.handleImeiBack("0000".equals(new JSONObject(s).optString("code"))),
                        throwable -> view.handleImeiBack(false));
    }
}
