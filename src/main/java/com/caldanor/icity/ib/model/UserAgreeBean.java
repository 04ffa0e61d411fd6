package com.caldanor.icity.ib.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's licences as stored in the preference "UserAgree" (a JSON text): ID card, driving
 * licence number, and the vehicle licence's state and number. Empty when nothing is stored.
 */
public class UserAgreeBean {
    public String idCard = "";
    public String driverCard = "";
    public String drivingCardState = "";
    public String drivingCardNum = "";

    public UserAgreeBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            idCard = object.optString("idCard");
            driverCard = object.optString("driverCard");
            drivingCardState = object.optString("drivingCardState");
            drivingCardNum = object.optString("drivingCardNum");
        } catch (JSONException e) {
            // not a stored licence record: stays empty
        }
    }
}
