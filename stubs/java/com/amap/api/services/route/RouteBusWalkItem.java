/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the walk of a bus step, to the stop or from the last stop. (The SDK's extends WalkPath; this
 * one stands alone so that a bus path's steps can be serialized into a Parcel.)
 */
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

/**
 * A walk within a bus path: its length in metres, time in seconds and steps.
 */
public class RouteBusWalkItem implements Serializable {

    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    RouteBusWalkItem(float distance, long duration, List<WalkStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
