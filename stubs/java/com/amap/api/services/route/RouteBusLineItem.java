/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a ride on one bus line within a bus path.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

/**
 * A ride: the line, where it is boarded and left, how many stops it passes between, and its points.
 */
public class RouteBusLineItem implements Serializable {

    private final String busLineName;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, BusStationItem departureBusStation, BusStationItem arrivalBusStation,
                     int passStationNum, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
        this.polyline = polyline;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
