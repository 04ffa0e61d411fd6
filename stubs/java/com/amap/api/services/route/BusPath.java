/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a bus path.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

/**
 * A bus path: its steps.
 */
public class BusPath extends Path<BusStep> {

    BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration, steps);
    }

    private BusPath(Parcel in) {
        super(in);
    }

    public static final Creator<BusPath> CREATOR = creator(BusPath::new, BusPath[]::new);
}
