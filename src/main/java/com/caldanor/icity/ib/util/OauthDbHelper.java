package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * The user's consents to third-party apps, kept in SQLite (key-value table "core_oauth"). The key
 * of a consent is IcityStringUtil.getHash(gotoUrl + cityCode + custId + "oauth"); the value holds
 * the app's title, icon and address, the date and the state ("1" consented).
 */
public class OauthDbHelper {
    private static final String TABLE = "core_oauth";
    private static final OauthDbHelper INSTANCE = new OauthDbHelper();

    private OauthDbHelper() {
    }

    public static OauthDbHelper getInstance() {
        return INSTANCE;
    }

    private ICityDbOperate db() {
        ICityDbOperate db = ICityDbOperate.getInstance();
        db.createTable(TABLE);
        return db;
    }

    /** Records the current user's consent (state "1") or refusal for the app. */
    public void cache2sqlite(IcityBean icityBean, String date, String state) {
        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        String key = IcityStringUtil.getHash(icityBean.getGotoUrl() + user.getCityCode() + user.getCustId() + "oauth");
        JSONObject value = new JSONObject();
        try {
            value.put("title", icityBean.getName());
            value.put("imgUrl", icityBean.getImgUrl());
            value.put("gotoUrl", icityBean.getGotoUrl());
            value.put("date", date);
            value.put("state", state);
        } catch (JSONException e) {
            // plain texts
        }
        db().coreInsertOrUpdateData(TABLE, key, value.toString(), date);
    }

    /** 1 when the consent under the key is given, else 0. */
    public int getIsOauth(String key) {
        String value = db().coreQuery(TABLE, key, "value");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return TextUtils.equals("1", new JSONObject(value).optString("state")) ? 1 : 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    public void delByCacheKey(String key) {
        db().coreDeleteData(TABLE, key);
    }

    /** Every consent as [{key, title, imgUrl, gotoUrl, date, state}], read on an io thread. */
    public Observable<JSONArray> quareAllOauth() {
        return db().quareAllByName(TABLE).map(rows -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject item = new JSONObject(row.optString("value", "{}"));
                item.put("key", row.optString("key"));
                list.put(item);
            }
            return list;
        });
    }
}
