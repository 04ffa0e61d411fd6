/*
 * Holds one position fix as plain fields. It is built either empty or from the JSON object whose
 * keys are LocationManger's constants.
 */
package com.caldanor.icity.base.bean;

import com.caldanor.icity.base.location.LocationManger;

import org.json.JSONObject;

/**
 * One position fix, as LocationManger emits it.
 */
public class UserLocationBean {
    public String cityCode;
    public String cityName;
    public String district;
    public String adCode;
    public String address;
    public double latitude;
    public double longitude;

    public UserLocationBean() {
    }

    /**
     * With org.json, a missing string key gives an empty string and a missing or non-numeric
     * coordinate gives NaN. The ad code is read under the literal key "AD_CODE".
     */
    public UserLocationBean(JSONObject object) {
        cityCode = object.optString(LocationManger.KEY_CITY_CODE);
        cityName = object.optString(LocationManger.KEY_CITY_NAME);
        district = object.optString(LocationManger.KEY_DISTRICT);
        adCode = object.optString("AD_CODE");
        address = object.optString(LocationManger.KEY_ADDRESS);
        latitude = object.optDouble(LocationManger.KEY_LATITUDE);
        longitude = object.optDouble(LocationManger.KEY_LONGITUDE);
    }
}
