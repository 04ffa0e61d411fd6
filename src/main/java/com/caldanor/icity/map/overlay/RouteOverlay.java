/*
 * Base for the route overlays. A subclass constructor sets mAMap, startPoint and endPoint. Its
 * addToMap draws through addPolyLine and addStationMarker and ends with addStartAndEndMarker.
 * removeFromMap, zoomToSpan and setNodeIconVisibility act on the marker and line lists kept here,
 * and line widths and paddings are given in dp and converted to pixels by the screen density.
 */
package com.caldanor.icity.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.caldanor.icity.map.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the route overlays share: a start and an end marker, node markers along the way (shown or
 * hidden together) and the route's lines, all taken off the map again by removeFromMap.
 */
public class RouteOverlay {
    /**
     * Node markers; subclasses may also add to this list directly, and setNodeIconVisibility acts
     * on whatever is in it.
     */
    protected List<Marker> stationMarkers = new ArrayList<>();
    protected List<Polyline> allPolyLines = new ArrayList<>();
    /**
     * Null until addStartAndEndMarker runs, which is why removeFromMap checks for null.
     */
    protected Marker startMarker;
    protected Marker endMarker;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * Must be set by the subclass before any marker or line is added.
     */
    protected AMap mAMap;
    protected Context mContext;
    private boolean nodeIconVisible = true;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        // The lists are emptied, so a later zoomToSpan or visibility change does not touch the
        // removed objects; the start and end markers stay referenced.
        stationMarkers.clear();
        allPolyLines.clear();
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .title(mContext.getString(R.string.map_route_start)));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .title(mContext.getString(R.string.map_route_end)));
    }

    /**
     * Moves the camera so that the whole route, start and end included, is in view.
     */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null) {
            return;
        }
        // The bounds take the start, the end and every point of every drawn line, so a route that
        // bulges beyond its end points still fits.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (Polyline line : allPolyLines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dp(50)));
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        // Markers already in the list change here; the stored flag covers those added later
        // through addStationMarker.
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    /** Adds a node marker, shown as setNodeIconVisibility says. */
    protected void addStationMarker(MarkerOptions options) {
        // The visibility and azure icon set here replace any that the caller put in options.
        stationMarkers.add(mAMap.addMarker(options.visible(nodeIconVisible)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
    }

    protected void addPolyLine(PolylineOptions options) {
        allPolyLines.add(mAMap.addPolyline(options.width(dp(6))));
    }

    protected int getWalkColor() {
        return mContext.getResources().getColor(R.color.map_route_walk);
    }

    protected int getBusColor() {
        return mContext.getResources().getColor(R.color.map_route_bus);
    }

    protected int getDriveColor() {
        return mContext.getResources().getColor(R.color.map_route_drive);
    }

    private int dp(int dp) {
        // For a density of 1.5, dp(6) gives 9 px and dp(50) gives 75 px.
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }
}
