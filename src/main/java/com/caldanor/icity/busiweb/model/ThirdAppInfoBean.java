/*
 * Holds the text fields of a third-party app's about page. It is Serializable so
 * ThirdAppAboutActivity can read it back from the "thirdAppInfo" intent extra. Any field left
 * unset is null.
 */
package com.caldanor.icity.busiweb.model;

import java.io.Serializable;

/**
 * The portrait of a third-party app (getThirdApplicationInfo's data.portrait): who provides it and
 * what it does, shown on its about page.
 */
public class ThirdAppInfoBean implements Serializable {
    private String appName;
    /**
     * An image address that the about page hands to PictureUtils.loadPictureIntoView.
     */
    private String appLogo;
    private String company;
    private String description;
    /**
     * The about page only sets this as text on a TextView.
     */
    private String phone;
    private String version;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
