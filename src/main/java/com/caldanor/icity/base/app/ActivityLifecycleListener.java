/*
 * Follows the activity lifecycle through one shared instance, which BaseApplication registers at
 * start-up. One list holds every created activity that is not yet destroyed; the other holds every
 * started activity that is not yet stopped. These lists feed the foreground and visibility checks
 * and tell startActivity which context to launch from.
 */
package com.caldanor.icity.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in start order, and which of them are visible.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleListener instance;
    /**
     * Activities in creation order, so the last entry is the newest one still alive. That is not
     * always the one in front.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * More than one entry is possible, for example when several activities are visible at the same
     * time.
     */
    private final List<Activity> visible = new ArrayList<>();

    /**
     * Lazily creates the single instance. The method is synchronized, so concurrent first calls
     * still share one object.
     */
    public static synchronized ActivityLifecycleListener getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleListener();
        }
        return instance;
    }

    /**
     * Starts cls from the newest live activity, or as a new task when none is alive.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Uses the last created live activity, or the application when none is alive.
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        Intent intent = new Intent(top != null ? top : BaseApplication.getInstance(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (top == null) {
            // An application context has no task of its own, so starting from it needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } else {
            top.startActivity(intent);
        }
    }

    /**
     * Finishes every live activity.
     */
    public void destory() {
        // Iterates a copy, so an activity that leaves the list during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public boolean isActivityVisable(Activity activity) {
        return visible.contains(activity);
    }

    public boolean isAppForeground() {
        // True while at least one activity is between onStart and onStop.
        return !visible.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visible.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visible.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
