package com.caldanor.icity.ib.util;

import android.content.Intent;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.model.IcityBean;

/**
 * Third-party apps ask the user's consent before they are opened: such a jump goes to the
 * consent screen of the oauth module, which opens the app once the user agrees.
 */
public class OauthHelper {
    public static final String APP_TYPE_THIRD_PARTY = "thirdParty";
    private static final String OAUTH_ACTIVITY = "com.caldanor.icity.oauth.OauthActivity";

    /**
     * Returns true when the jump was taken over by the consent screen.
     */
    public static boolean dealOauth(IcityBean icityBean, String cityCode, boolean isForResult) {
        if (!APP_TYPE_THIRD_PARTY.equals(icityBean.appType)) {
            return false;
        }
        Intent intent = new Intent().setClassName(BaseApplication.getInstance(), OAUTH_ACTIVITY)
                .putExtra("icityBean", icityBean)
                .putExtra("cityCode", cityCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
        return true;
    }
}
