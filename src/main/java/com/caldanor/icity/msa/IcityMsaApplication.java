/*
 * Application-level logic that runs the base startup and then calls JLibrary.InitEntry with the
 * application, but only on API levels above 28. Every other lifecycle override only delegates to
 * the base class.
 */
package com.caldanor.icity.msa;

import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.util.LogProxy;

public class IcityMsaApplication extends BaseAppLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LogProxy.d("BaseAppLogic", "IcityMsaApplication_onCreate: ");
        // The test is strictly greater than 28, so API 29 and newer run the init and API 28 and
        // older skip it.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            try {
                JLibrary.InitEntry(mApplication);
            } catch (Exception e) {
                LogProxy.e("BaseAppLogic", "IcityMsaApplication_onCreate: " + e.getMessage());
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initWorkThread() {
        super.initWorkThread();
    }

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
    }
}
