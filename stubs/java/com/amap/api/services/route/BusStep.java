/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: one step of a bus path, a walk and then the rides taken (none on the last step).
 */
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

/**
 * A walk followed by a ride.
 */
public class BusStep implements Serializable {

    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
