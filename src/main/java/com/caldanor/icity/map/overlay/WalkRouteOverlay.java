package com.caldanor.icity.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.caldanor.icity.map.AMapUtil;

/**
 * Draws one walking path: its steps as lines, a node marker at the start of each step (the
 * instruction as title), and the start and end markers.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context);
        mAMap = amap;
        this.walkPath = path;
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
    }

    public void addToMap() {
        for (WalkStep step : walkPath.getSteps()) {
            addPolyLine(new PolylineOptions().addAll(AMapUtil.convertArrList(step.getPolyline()))
                    .color(getWalkColor()));
            addStationMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(step.getPolyline().get(0)))
                    .title(step.getInstruction()));
        }
        addStartAndEndMarker();
    }
}
