/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a bus path. Its steps go into a Parcel serialized.
 */
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus path: its steps, fare in yuan, and the metres walked and ridden.
 */
public class BusPath extends Path {

    private final List<BusStep> steps;
    private final float cost;
    private final float walkDistance;
    private final float busDistance;

    BusPath(long duration, List<BusStep> steps, float cost, float walkDistance, float busDistance) {
        super(walkDistance + busDistance, duration);
        this.steps = steps;
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
    }

    @SuppressWarnings("unchecked")
    private BusPath(Parcel in) {
        super(in);
        steps = (ArrayList<BusStep>) in.readSerializable();
        cost = in.readFloat();
        walkDistance = in.readFloat();
        busDistance = in.readFloat();
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getBusDistance() {
        return busDistance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(new ArrayList<>(steps));
        dest.writeFloat(cost);
        dest.writeFloat(walkDistance);
        dest.writeFloat(busDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
