/*
 * Puts a marker on the map for each searched POI and keeps the markers so removeFromMap can take
 * them off again. It can also move the camera so all POIs are in view. The POI list passed in is
 * stored by reference and read again by zoomToSpan.
 */
package com.caldanor.icity.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.caldanor.icity.map.AMapUtil;

import java.util.ArrayList;

/**
 * One marker for each POI of a search, carrying its PoiItem (Marker.getObject) so that a tap on it
 * can open the POI's detail.
 */
public class MyPoiOverlay {
    private Context mContext;
    private AMap mAMap;
    private ArrayList<PoiItem> mPois;
    private ArrayList<Marker> mPoiMarks = new ArrayList<>();

    public MyPoiOverlay(Context context, AMap amap, ArrayList<PoiItem> pois) {
        mContext = context;
        mAMap = amap;
        mPois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : mPois) {
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(poi.getLatLonPoint()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
            // The POI is attached to its marker, so a marker-click handler can read it back with
            // getObject.
            marker.setObject(poi);
            mPoiMarks.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : mPoiMarks) {
            marker.remove();
        }
        // Clearing after removal lets addToMap run again without stale markers left in the list.
        mPoiMarks.clear();
    }

    /**
     * Moves the camera so that every POI is in view.
     */
    public void zoomToSpan() {
        // With no POIs there are no bounds to build, so the camera stays where it is.
        if (mPois == null || mPois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : mPois) {
            builder.include(AMapUtil.convertToLatLng(poi.getLatLonPoint()));
        }
        // 50 dp turned into pixels: with a density of 2.0 the padding is 100 px.
        int padding = Math.round(50 * mContext.getResources().getDisplayMetrics().density);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }
}
