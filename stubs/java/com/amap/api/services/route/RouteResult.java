/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the common part of route results, which travel in Intents as Parcelables.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Where a route starts and ends, the paths found (best first) and what a taxi over the same trip
 * costs, in yuan.
 */
public class RouteResult<P extends Path<?>> implements Parcelable {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<P> paths;
    private final float taxiCost;

    RouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<P> paths, float taxiCost) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    RouteResult(Parcel in, Creator<P> pathCreator) {
        startPos = in.readParcelable(LatLonPoint.class.getClassLoader());
        targetPos = in.readParcelable(LatLonPoint.class.getClassLoader());
        paths = in.createTypedArrayList(pathCreator);
        taxiCost = in.readFloat();
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }

    public float getTaxiCost() {
        return taxiCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startPos, flags);
        dest.writeParcelable(targetPos, flags);
        dest.writeTypedList(paths);
        dest.writeFloat(taxiCost);
    }
}
