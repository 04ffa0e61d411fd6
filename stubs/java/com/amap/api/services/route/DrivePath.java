/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a driving path.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

/**
 * A driving path: its steps.
 */
public class DrivePath extends Path<DriveStep> {

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration, steps);
    }

    private DrivePath(Parcel in) {
        super(in);
    }

    public static final Creator<DrivePath> CREATOR = creator(DrivePath::new, DrivePath[]::new);
}
