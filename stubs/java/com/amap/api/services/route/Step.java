/*
 * Part of the stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and
 * cannot run here; this class is the stand-in's own: what a drive step and a walk step share.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

/**
 * A straight stretch: what to do and its points.
 */
class Step implements Serializable {

    private final String instruction;
    private final List<LatLonPoint> polyline;

    Step(String instruction, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
