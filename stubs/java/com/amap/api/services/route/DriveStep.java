/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: one step of a drive path.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * A straight stretch: what to do and its points.
 */
public class DriveStep extends Step {

    DriveStep(String instruction, List<LatLonPoint> polyline) {
        super(instruction, polyline);
    }
}
