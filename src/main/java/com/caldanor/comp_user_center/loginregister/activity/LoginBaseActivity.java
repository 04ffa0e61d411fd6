package com.caldanor.comp_user_center.loginregister.activity;

import com.caldanor.icity.base.BaseActivity;

/**
 * The base of the login screen: a BaseActivity (progress dialog, soft keyboard) named for
 * statistics.
 */
public abstract class LoginBaseActivity extends BaseActivity {

    @Override
    public String getTitleName() {
        return "登录";
    }
}
