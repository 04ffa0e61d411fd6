/*
 * Starts every module at launch and gives all modules shared access to the application, the stored
 * user and the current activity. onCreate sets the instance, initializes ARouter, registers the
 * lifecycle listener, and reads the manifest meta-data to build the module logics. It then
 * forwards each lifecycle or memory callback to every logic, in load order. Work-thread set-up
 * runs at once, and the delayed set-up is posted to the main looper.
 */
package com.caldanor.icity.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The application every module reaches: the current activity, the cached user, the preferences,
 * and the module start-up logics (manifest meta-data with the value "BaseAppLogic"; a meta-data
 * with the value "ActivityLifecycleCallbacks" names a listener class with a static getInstance()).
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    private static final String APP_LOGIC = "BaseAppLogic";
    private static final String LIFECYCLE_CALLBACKS = "ActivityLifecycleCallbacks";

    public static BaseApplication instance;
    /**
     * Set only through setCurrentAppCompatActivity. It stays null until some caller sets it, and
     * getTopActivity returns this field rather than the lifecycle list.
     */
    private static AppCompatActivity currentActivity;
    /**
     * Filled once by loadModules. Every forwarding loop below walks it in that order.
     */
    private final List<BaseAppLogic> appLogics = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any module code runs, so getInstance already works inside the logics'
        // onCreate.
        instance = this;
        ARouter.init(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleListener.getInstance());
        loadModules();
        for (BaseAppLogic logic : appLogics) {
            logic.onCreate();
        }
        initWorkThread();
        // Posted rather than called, so the delayed set-up runs only after onCreate has returned
        // and the current main-thread message is done.
        new Handler(Looper.getMainLooper()).post(this::initDelayWorkThread);
    }

    /**
     * Each meta-data key is a class name and its value says how to use that class. A logic class
     * needs a public no-argument constructor. Because the try covers the whole loop, one failing
     * class ends the scan: logics loaded before it stay, and the rest are skipped.
     */
    private void loadModules() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data at all means no modules. The logic list stays empty and every
            // forwarding loop does nothing.
            if (info.metaData == null) return;
            for (String name : info.metaData.keySet()) {
                Object kind = info.metaData.get(name);
                if (APP_LOGIC.equals(kind)) {
                    BaseAppLogic logic = (BaseAppLogic) Class.forName(name).newInstance();
                    logic.setApplication(this);
                    appLogics.add(logic);
                } else if (LIFECYCLE_CALLBACKS.equals(kind)) {
                    // Calls the named class's static getInstance and registers the object it
                    // returns as lifecycle callbacks.
                    registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks)
                            Class.forName(name).getMethod("getInstance").invoke(null));
                }
            }
        } catch (Exception e) {
            LogProxy.e(TAG, "loadModules: " + e.getMessage(), e);
        }
    }

    public void initWorkThread() {
        for (BaseAppLogic logic : appLogics) {
            logic.initWorkThread();
        }
    }

    public void initDelayWorkThread() {
        for (BaseAppLogic logic : appLogics) {
            logic.initDelayWorkThread();
        }
    }

    /**
     * The consent was given in this process: the module start-ups run again, so what they start
     * only with the consent stored (push, share, speech) starts now, as on a later start.
     */
    public void initAfterPrivacyAgree() {
        // Unlike onCreate, both passes run here synchronously, with every initWorkThread finishing
        // before any initDelayWorkThread starts.
        for (BaseAppLogic logic : appLogics) {
            logic.initWorkThread();
        }
        for (BaseAppLogic logic : appLogics) {
            logic.initDelayWorkThread();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseAppLogic logic : appLogics) {
            logic.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseAppLogic logic : appLogics) {
            logic.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseAppLogic logic : appLogics) {
            logic.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseAppLogic logic : appLogics) {
            logic.onConfigurationChanged(newConfig);
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static SpHelper getmSpHelper() {
        return SpHelper.getInstance();
    }

    /**
     * Reads the user from SpHelper on each call rather than caching it here.
     */
    public static UserInfoBean getUserInfo() {
        return SpHelper.getInstance().getUserInfoBean();
    }

    public static Activity getTopActivity() {
        return currentActivity;
    }

    public static AppCompatActivity getCurrentAppCompatActivity() {
        return currentActivity;
    }

    public void setCurrentAppCompatActivity(AppCompatActivity activity) {
        currentActivity = activity;
    }
}
