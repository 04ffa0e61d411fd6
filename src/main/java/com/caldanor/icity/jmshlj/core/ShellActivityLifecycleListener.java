/*
 * Counts activities that are started but not yet stopped; isAppForeground is true while that count
 * is above zero. All the other callbacks only forward to the base class. The single instance comes
 * from the lazy getInstance.
 */
package com.caldanor.icity.jmshlj.core;

import android.app.Activity;
import android.os.Bundle;

import com.caldanor.icity.base.app.ActivityLifecycleListener;

/**
 * The shell's activity listener: counts the started activities to tell whether the app is in the
 * foreground. Registered through the manifest meta-data "ActivityLifecycleCallbacks".
 */
public class ShellActivityLifecycleListener extends ActivityLifecycleListener {
    private static ShellActivityLifecycleListener instance;
    /**
     * Going from A to B, B starts before A stops, so the count goes 1, 2, 1 and the app never
     * reads as background during the switch.
     */
    private int startedCount;

    /**
     * Synchronized so two first calls on different threads cannot create two instances.
     */
    public static synchronized ShellActivityLifecycleListener getInstance() {
        if (instance == null) {
            instance = new ShellActivityLifecycleListener();
        }
        return instance;
    }

    @Override
    public boolean isAppForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, for example for an activity started before this listener was registered.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }
}
