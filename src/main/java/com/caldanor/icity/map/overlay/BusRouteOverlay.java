/*
 * Draws a bus route on an AMap from a BusPath, using the line, marker and colour helpers of
 * RouteOverlay. The constructor only stores the path and map and converts the end points. Nothing
 * is drawn until addToMap, and the base class's removeFromMap takes everything off again.
 */
package com.caldanor.icity.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.caldanor.icity.map.AMapUtil;

/**
 * Draws one bus path: the walks in the walk colour, the rides in the bus colour, a node marker
 * where each ride is boarded and left (the station, with the line as snippet), and the start and
 * end markers.
 */
public class BusRouteOverlay extends RouteOverlay {
    private BusPath busPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.busPath = path;
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
        mAMap = amap;
    }

    public void addToMap() {
        for (BusStep busStep : busPath.getSteps()) {
            // A step may have no walk, so the walk is checked before its sub-steps are drawn; bus
            // lines are drawn for each step either way.
            if (busStep.getWalk() != null) {
                for (WalkStep walkStep : busStep.getWalk().getSteps()) {
                    addPolyLine(new PolylineOptions().addAll(AMapUtil.convertArrList(walkStep.getPolyline()))
                            .color(getWalkColor()));
                }
            }
            for (RouteBusLineItem busLine : busStep.getBusLines()) {
                addPolyLine(new PolylineOptions().addAll(AMapUtil.convertArrList(busLine.getPolyline()))
                        .color(getBusColor()));
                // Both stations go through addStationMarker, so they take the azure node icon and
                // follow setNodeIconVisibility.
                addStation(busLine.getDepartureBusStation(), busLine.getBusLineName());
                addStation(busLine.getArrivalBusStation(), busLine.getBusLineName());
            }
        }
        // The start and end markers are added only after every line and station.
        addStartAndEndMarker();
    }

    private void addStation(BusStationItem station, String lineName) {
        addStationMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(station.getLatLonPoint()))
                .title(station.getBusStationName()).snippet(lineName));
    }
}
