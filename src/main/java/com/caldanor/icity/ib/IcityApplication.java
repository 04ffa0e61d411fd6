/*
 * Application subclass that runs this module's startup on the base class's work-thread hook. It
 * opens the database, installs the RxJava error handler, restores the saved access token, creates
 * the disk cache and starts push once privacy consent is recorded.
 */
package com.caldanor.icity.ib;

import cn.jpush.android.api.JPushInterface;

import com.haoge.easyandroid.EasyAndroid;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

public class IcityApplication extends BaseApplication {

    /**
     * In-memory flag, so it resets on each process start.
     */
    private static boolean isCheckUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void initWorkThread() {
        super.initWorkThread();
        ICityDbOperate.getInstance().initDb(instance);
        ICityHttpOperation.getInstance().setRxJavaErrorHandler();
        // Must run before any request builds common headers, or they carry an empty token.
        ICityHttpOperation.getInstance().setAccessToken(SpHelper.getInstance().readStringPreference("accessToken"));
        DiskLruCacheHelper.createCache(instance);
        EasyAndroid.init(instance);
        initJPUSH();
    }

    private void initJPUSH() {
        LogProxy.d("BaseApplication", "IcityApplication:initJPUSH ");
        // Push starts only once the privacy agreement flag is stored. initAfterPrivacyAgree calls
        // this again, so push starts as soon as consent is given.
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false)) {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(getApplicationContext());
        }
    }

    @Override
    public void initAfterPrivacyAgree() {
        super.initAfterPrivacyAgree();
        initJPUSH();
    }

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
    }


    public static boolean getIsCheckUpdate() {
        return isCheckUpdate;
    }

    public static void setIsCheckUpdate(boolean isChecked) {
        isCheckUpdate = isChecked;
    }


}
