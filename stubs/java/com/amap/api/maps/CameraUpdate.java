/*
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is Android native code
 * and cannot run here: a camera move. CameraUpdateFactory makes it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Either a new camera position or a rectangle to show with a padding in pixels.
 */
public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
