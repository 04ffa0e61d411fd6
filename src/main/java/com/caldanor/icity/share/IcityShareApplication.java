/*
 * Starts the Umeng SDKs from the app-logic startup hooks, gated on a stored privacy-consent flag.
 * initWorkThread calls initUMENG, which always pre-initializes and runs full init only when
 * SpHelper holds true for the consent key. initDelayWorkThread runs the base class's work first,
 * then registers the share platforms under the same check. Both reads default to false, so until
 * consent is stored only preInit happens.
 */
package com.caldanor.icity.share;

import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class IcityShareApplication extends BaseAppLogic {
    @Override
    public void initWorkThread() {
        LogProxy.d("BaseAppLogic", "IcityShareApplication_initWorkThread()");
        initUMENG();
    }

    public void initUMENG() {
        UMConfigure.preInit(BaseApplication.getInstance(), "UMENG_APP_KEY_PLACEHOLDER", "");
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false)) {
            UMConfigure.init(BaseApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    @Override
    public void initDelayWorkThread() {
        // The base class's delayed work runs before the share setup, whatever the consent flag
        // holds.
        super.initDelayWorkThread();
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false)) {
            initUmengShare();
        }
    }

    public void initUmengShare() {
        LogProxy.d("BaseAppLogic", "initUmengShare");
        //集成第三方分享和第三方登录
        UMShareAPI.get(BaseApplication.getInstance());
        //微信 appkey、appsecret
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        // The same file-provider authority is given to both the Weixin and QQ Zone configurations,
        // so a change to it must be made in both places.
        PlatformConfig.setWXFileProvider("com.caldanor.icity.jmshlj.fileProvider");
        //QQ Zone appkey、appsecret
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
        PlatformConfig.setQQFileProvider("com.caldanor.icity.jmshlj.fileProvider");
        //微博 appkey、appsecret
        PlatformConfig.setSinaWeibo("SINA_APP_KEY_PLACEHOLDER", "SINA_APP_SECRET_PLACEHOLDER", "https://api.weibo.com/oauth2/default.html");
    }
}
