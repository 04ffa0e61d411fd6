/*
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is Android native code
 * and cannot run here: the map of a MapView keeps its camera, markers and lines, draws them through
 * its view, and hands a tap on a marker or on the map to the listeners.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: camera, markers, lines and listeners.
 */
public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** True when the tap was handled; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Half the size, in dp, of the square around a marker's point that a tap hits. */
    private static final int TAP_SLOP_DP = 20;

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    /** The SDK opens on Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            camera = fit(update);
        }
        view.invalidate();
    }

    /** Moves at once: the stand-in draws no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            view.invalidate();
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, p -> {
            polylines.remove(p);
            view.invalidate();
        });
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(camera, density(), width(), height());
    }

    /** A tap at view pixels: the topmost clickable marker under it, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        float slop = TAP_SLOP_DP * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && marker.isClickable()
                    && Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            marker.getPosition(), camera.zoom, camera.tilt, camera.bearing)));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The camera that shows the update's rectangle inside the view, less the padding. */
    private CameraPosition fit(CameraUpdate update) {
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double spanX = (Projection.x(ne.longitude) - Projection.x(sw.longitude)) * Projection.worldSize(0, density());
        double spanY = (Projection.y(sw.latitude) - Projection.y(ne.latitude)) * Projection.worldSize(0, density());
        // A padding too big for a small view leaves at least half of it.
        double room = Math.min(Math.max(width() - 2.0 * update.padding, width() / 2.0) / Math.max(spanX, 1e-9),
                Math.max(height() - 2.0 * update.padding, height() / 2.0) / Math.max(spanY, 1e-9));
        float zoom = spanX == 0 && spanY == 0 ? camera.zoom : (float) (Math.log(Math.max(room, 1e-9)) / Math.log(2));
        return new CameraPosition(centre, zoom, 0, 0);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** The view's size, or the screen's before the view is laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
