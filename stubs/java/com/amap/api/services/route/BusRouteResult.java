/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the answer of a bus route search.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The bus paths found, best first.
 */
public class BusRouteResult extends RouteResult<BusPath> {

    BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths, float taxiCost) {
        super(startPos, targetPos, paths, taxiCost);
    }

    private BusRouteResult(Parcel in) {
        super(in, BusPath.CREATOR);
    }

    public static final Creator<BusRouteResult> CREATOR = Path.creator(BusRouteResult::new, BusRouteResult[]::new);
}
