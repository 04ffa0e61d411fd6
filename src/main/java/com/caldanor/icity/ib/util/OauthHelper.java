package com.caldanor.icity.ib.util;

import android.content.Intent;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party apps (and pages asking for authorization, isH5Oauth "1") ask the user's consent
 * before they are opened: such a jump goes to the consent screen of the oauth module, which opens
 * the app once the user agrees and records the consent; a recorded consent lets the jump go on.
 * An app whose levelJson asks for a real name ("isRealName": "1") first gets the real-name
 * screen when the user has none.
 */
public class OauthHelper {
    public static final String APP_TYPE_THIRD_PARTY = "thirdParty";
    private static final String OAUTH_ACTIVITY = "com.caldanor.icity.oauth.OauthActivity";
    private static final String AUTONYM_ACTIVITY = "com.caldanor.icity.oauth.AutonymActivity";

    /**
     * Returns true when the jump was taken over by the consent (or real-name) screen.
     */
    public static boolean dealOauth(IcityBean icityBean, String cityCode, boolean isForResult) {
        if (!APP_TYPE_THIRD_PARTY.equals(icityBean.appType) && !TextUtils.equals("1", icityBean.getIsH5Oauth())) {
            return false;
        }
        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        String key = IcityStringUtil.getHash(icityBean.getGotoUrl() + user.getCityCode() + user.getCustId() + "oauth");
        if (OauthDbHelper.getInstance().getIsOauth(key) == 1) {
            return false;
        }
        // the consent screens open the app themselves unless a page asked (isH5Oauth "1")
        if (!TextUtils.equals("1", icityBean.getIsH5Oauth())) {
            icityBean.setIsH5Oauth("0");
        }
        String screen = needsRealName(icityBean) && !user.isAuthenticate() ? AUTONYM_ACTIVITY : OAUTH_ACTIVITY;
        Intent intent = new Intent().setClassName(BaseApplication.getInstance(), screen)
                .putExtra("icityBean", icityBean)
                .putExtra("cityCode", cityCode)
                .putExtra("isNeedForResult", isForResult)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
        return true;
    }

    private static boolean needsRealName(IcityBean icityBean) {
        if (TextUtils.isEmpty(icityBean.getLevelJson())) {
            return false;
        }
        try {
            return TextUtils.equals("1", new JSONObject(icityBean.getLevelJson()).optString("isRealName"));
        } catch (JSONException e) {
            return false;
        }
    }
}
