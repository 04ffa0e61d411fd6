/*
 * Overrides the base user's checks, so a verified user reports as authenticated and returns its
 * real name and ID number. The base user returns empty strings for these.
 */
package com.caldanor.icity.base.bean;

/**
 * A logged-in user whose real name is verified.
 */
public class AuthUserInfoBean extends LoginUserInfoBean {
    public String realName;
    public String idNum;
    public String realPhoneNum;
    public boolean faceRealNameCheck;
    public boolean phoneRealNameCheck;

    @Override
    public boolean isAuthenticate() {
        return true;
    }

    @Override
    public String getRealName() {
        return realName;
    }

    @Override
    public String getIdcard() {
        return idNum;
    }
}
