/*
 * Hooks into the app-logic startup so that the delayed work thread also initialises the speech SDK
 * with an app id read from string resources.
 */
package com.caldanor.icity.feedback.core;

import com.iflytek.cloud.SpeechUtility;
import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.feedback.R;

public class FeedBaclApplogic extends BaseAppLogic {

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
        // The stored privacy flag defaults to false, so the SDK stays uninitialised until that
        // flag has been saved as true.
        boolean privacyAgree = SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false);
        if (privacyAgree) {
            // 设置你申请的应用appid
            SpeechUtility.createUtility(BaseApplication.getInstance(), "appid" + "=" + ResourcesUtil.getString(BaseApplication.getInstance(), R.string.fb_iflytek_app_id));
        }
    }
}
