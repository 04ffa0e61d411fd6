/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the answer of a walking route search.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The walking paths found, best first.
 */
public class WalkRouteResult extends RouteResult<WalkPath> {

    WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths, float taxiCost) {
        super(startPos, targetPos, paths, taxiCost);
    }

    private WalkRouteResult(Parcel in) {
        super(in, WalkPath.CREATOR);
    }

    public static final Creator<WalkRouteResult> CREATOR = Path.creator(WalkRouteResult::new, WalkRouteResult[]::new);
}
