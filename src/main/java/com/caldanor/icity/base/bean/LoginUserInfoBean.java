package com.caldanor.icity.base.bean;

/**
 * A logged-in user.
 */
public class LoginUserInfoBean extends UserInfoBean {

    @Override
    public boolean isLogin() {
        return true;
    }
}
