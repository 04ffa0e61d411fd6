package com.caldanor.icity.ib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the outcome of a permission screen to the watchers waiting for it. A watcher is told
 * once and then dropped.
 */
public class PermissionResult {
    private static final PermissionResult instance = new PermissionResult();
    private final List<PermissionStateWatcher> watchers = new ArrayList<>();

    public interface PermissionStateWatcher {
        void onPermissionStateChanged(int permissionType, boolean isGrantPermissionSuccess);
    }

    public static PermissionResult getInstance() {
        return instance;
    }

    public void registerPermissionStateWatcher(PermissionStateWatcher watcher) {
        watchers.add(watcher);
    }

    public void notifyPermissionStateChanged(int permissionType, boolean isGrantPermissionSuccess) {
        List<PermissionStateWatcher> told = new ArrayList<>(watchers);
        watchers.clear();
        for (PermissionStateWatcher watcher : told) {
            watcher.onPermissionStateChanged(permissionType, isGrantPermissionSuccess);
        }
    }
}
