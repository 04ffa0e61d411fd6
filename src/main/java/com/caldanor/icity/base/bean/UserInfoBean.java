/*
 * Holds the cached user as public fields, with getters and setters that add nothing except where
 * noted. Subclasses override isLogin and isAuthenticate to tell a guest, a logged-in user and a
 * verified user apart. The location getters prefer the last position fix held in realLocationBean.
 * The static logout builds a guest from a user and stores it through SpHelper.
 */
package com.caldanor.icity.base.bean;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.mmkv.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The user as the app caches it. A plain UserInfoBean is a guest; LoginUserInfoBean is a
 * logged-in user and AuthUserInfoBean one whose real name is verified.
 */
public class UserInfoBean {
    /**
     * A new user starts in this default city until a real one is chosen.
     */
    public static final String DEFAULT_CITY_CODE = "230800";
    public static final String DEFAULT_CITY_NAME = "佳木斯";

    public long custId;
    public String cityCode = DEFAULT_CITY_CODE;
    public String cityName = DEFAULT_CITY_NAME;
    public String registerCityCode;
    public String phoneNum;
    public String nickName;
    public String imgUrl;
    public String sex;
    public String cityAccount;
    /** 0 not verified, 1 verifying, 2 verified. */
    public int statue;
    public String lastRealCityCode;
    /**
     * Null means no position fix yet, and the getters below then fall back to a default.
     */
    public UserLocationBean realLocationBean;

    public boolean isLogin() {
        return false;
    }

    public boolean isAuthenticate() {
        return false;
    }

    /**
     * Stores a guest in place of the given user.
     */
    public static void logout(UserInfoBean userInfoBean) {
        UserInfoBean guest = new UserInfoBean();
        if (userInfoBean != null) {
            guest.cityCode = userInfoBean.cityCode;
            guest.cityName = userInfoBean.cityName;
            guest.lastRealCityCode = userInfoBean.lastRealCityCode;
            guest.realLocationBean = userInfoBean.realLocationBean;
        }
        SpHelper.getInstance().refreshUserInfo(guest);
    }

    /**
     * Serializes with fastjson and parses the result with org.json. A parse failure gives an empty
     * object instead of an exception.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Builds the city code and a login state. For example, a logged-in user in the default city
     * gives {"230800", "login"}. A null cityCode puts null into the set.
     */
    public Set<String> getTagAndAlias() {
        Set<String> tags = new HashSet<>();
        tags.add(cityCode);
        tags.add(isLogin() ? "login" : "guest");
        return tags;
    }

    /** The city of the last fix, else the chosen city. */
    public String getRealCityCode() {
        return realLocationBean != null ? realLocationBean.cityCode : cityCode;
    }

    /**
     * Unlike getRealCityCode, this does not fall back to the chosen city. Without a fix it returns
     * an empty string.
     */
    public String getRealCityCodeForUpLoad() {
        return realLocationBean != null ? realLocationBean.cityCode : "";
    }

    /**
     * Both coordinates are 0 when there is no fix.
     */
    public double getRealLatitude() {
        return realLocationBean != null ? realLocationBean.latitude : 0;
    }

    public double getRealLongitude() {
        return realLocationBean != null ? realLocationBean.longitude : 0;
    }

    /**
     * Returns the same value as getRealLatitude. getLongitude does the same for longitude.
     */
    public double getLatitude() {
        return getRealLatitude();
    }

    public double getLongitude() {
        return getRealLongitude();
    }

    /**
     * Empty for guests and for logged-in users. AuthUserInfoBean overrides this and getIdcard.
     */
    public String getRealName() {
        return "";
    }

    public String getIdcard() {
        return "";
    }

    public long getCustId() {
        return custId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegisterCityCode() {
        return registerCityCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCityAccount(String cityAccount) {
        this.cityAccount = cityAccount;
    }

    public int getStatue() {
        return statue;
    }

    public String getLastRealCityCode() {
        return lastRealCityCode;
    }

    public void setLastRealCityCode(String lastRealCityCode) {
        this.lastRealCityCode = lastRealCityCode;
    }

    public void setRealLocationBean(UserLocationBean realLocationBean) {
        this.realLocationBean = realLocationBean;
    }
}
