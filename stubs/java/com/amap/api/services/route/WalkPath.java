/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a walking path.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

/**
 * A walking path: its steps.
 */
public class WalkPath extends Path<WalkStep> {

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration, steps);
    }

    private WalkPath(Parcel in) {
        super(in);
    }

    public static final Creator<WalkPath> CREATOR = creator(WalkPath::new, WalkPath[]::new);
}
