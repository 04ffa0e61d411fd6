/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the answer of a driving route search.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The driving paths found, best first.
 */
public class DriveRouteResult extends RouteResult<DrivePath> {

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths, float taxiCost) {
        super(startPos, targetPos, paths, taxiCost);
    }

    private DriveRouteResult(Parcel in) {
        super(in, DrivePath.CREATOR);
    }

    public static final Creator<DriveRouteResult> CREATOR = Path.creator(DriveRouteResult::new, DriveRouteResult[]::new);
}
