package com.caldanor.comp_user_center.mine;

import org.json.JSONObject;

/**
 * One function of a "mine" module: the home item fields, plus its alias (the function's fixed
 * name, e.g. "sign", "myFriend") and the Countly key its tap is recorded under.
 */
public class FuncItemBean extends HomePageItemBean {
    private String alias;
    private String countlyKey;

    public FuncItemBean(JSONObject jsonObject) {
        super(jsonObject == null ? new JSONObject() : jsonObject);
        if (jsonObject != null) {
            alias = jsonObject.optString("alias");
            countlyKey = jsonObject.optString("countlyKey");
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getCountlyKey() {
        return countlyKey;
    }
}
