package com.caldanor.api;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The start-up logic of one module. The application finds each one by its manifest meta-data
 * (name = class, value "BaseAppLogic"), sets mApplication and forwards its own life-cycle calls.
 */
public class BaseAppLogic {

    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void initWorkThread() {
    }

    public void initDelayWorkThread() {
    }
}
