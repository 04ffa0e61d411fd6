/*
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is Android native code
 * and cannot run here: a line on the map. AMap.addPolyline makes it.
 */
package com.amap.api.maps.model;

import java.util.List;
import java.util.function.Consumer;

/**
 * A line the map keeps until it is removed or the map is cleared.
 */
public final class Polyline {

    private final PolylineOptions options;
    private final Consumer<Polyline> onRemove;

    /** Made by AMap.addPolyline; onRemove takes it off the map. */
    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void remove() {
        onRemove.accept(this);
    }
}
