package com.caldanor.icity.base.bean;

/**
 * A logged-in user.
 */
public class LoginUserInfoBean extends UserInfoBean {

    @Override
    public boolean isLogin() {
        return true;
    }

    /**
     * The guest this user becomes on logging out: the city and the position stay.
     */
    public UnLoginUserInfoBean logout() {
        UnLoginUserInfoBean guest = new UnLoginUserInfoBean();
        guest.cityCode = cityCode;
        guest.cityName = cityName;
        guest.lastRealCityCode = lastRealCityCode;
        guest.realLocationBean = realLocationBean;
        return guest;
    }
}
