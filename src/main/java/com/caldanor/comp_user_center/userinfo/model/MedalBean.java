/*
 * Holds one medal's picture address, name and description as plain get/set pairs with no checks.
 * UserPersonalBean carries a list of these.
 */
package com.caldanor.comp_user_center.userinfo.model;

/**
 * A medal the user holds: its picture, name and description.
 */
public class MedalBean {
    private String medalPicUrl;
    private String medalName;
    private String medalDescription;

    public String getMedalPicUrl() {
        return medalPicUrl;
    }

    public void setMedalPicUrl(String medalPicUrl) {
        this.medalPicUrl = medalPicUrl;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalDescription() {
        return medalDescription;
    }

    public void setMedalDescription(String medalDescription) {
        this.medalDescription = medalDescription;
    }
}
