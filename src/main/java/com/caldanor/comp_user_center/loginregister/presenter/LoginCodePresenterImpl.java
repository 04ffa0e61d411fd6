package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;

/**
 * The presenter of the code-login screen. Sending and checking the code happen on
 * VerifyCodeActivity, so it holds only its view and context.
 */
public class LoginCodePresenterImpl implements LoginContract.LoginCodePresenter {
    private LoginContract.LoginCodeView view;
    private Context context;

    public LoginCodePresenterImpl(LoginContract.LoginCodeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
