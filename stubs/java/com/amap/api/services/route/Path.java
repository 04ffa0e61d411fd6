/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the common part of route paths, which travel in Intents as Parcelables; their steps go
 * into the Parcel serialized.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * A path's length in metres, time in seconds and steps.
 */
public class Path<S extends Serializable> implements Parcelable {

    private final float distance;
    private final long duration;
    private final List<S> steps;

    Path(float distance, long duration, List<S> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    @SuppressWarnings("unchecked")
    Path(Parcel in) {
        distance = in.readFloat();
        duration = in.readLong();
        steps = (ArrayList<S>) in.readSerializable();
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<S> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeSerializable(new ArrayList<>(steps));
    }

    /** The CREATOR of a path or result class, from its Parcel constructor. */
    static <T> Creator<T> creator(Function<Parcel, T> read, IntFunction<T[]> array) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return read.apply(in);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
