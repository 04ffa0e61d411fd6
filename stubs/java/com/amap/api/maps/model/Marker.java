/*
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is Android native code
 * and cannot run here: a marker on the map. AMap.addMarker makes it.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

/**
 * A marker the map keeps until it is removed or the map is cleared. It can carry an object.
 */
public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private Object object;
    private boolean clickable = true;
    private boolean visible;

    /** Made by AMap.addMarker; onRemove takes it off the map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
        this.visible = options.isVisible();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** A marker that is not clickable lets a tap through to the map. */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
