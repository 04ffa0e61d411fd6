package com.caldanor.icity.map;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the map pages: friendly times and lengths for route texts, and conversions from the
 * search SDK's points to the map SDK's. init must run before the friendly texts are asked for,
 * since their units are string resources.
 */
public class AMapUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Seconds as "N小时N分钟", "N分钟" or, under a minute, "N秒".
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            return second / 3600 + sContext.getString(R.string.map_unit_hour)
                    + (second % 3600) / 60 + sContext.getString(R.string.map_unit_minute);
        }
        if (second >= 60) {
            return second / 60 + sContext.getString(R.string.map_unit_minute);
        }
        return second + sContext.getString(R.string.map_unit_second);
    }

    /**
     * Metres as "N米" under a kilometre, else kilometres with one decimal, "N.N公里".
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            return lenMeter / 1000 + "." + (lenMeter % 1000) / 100 + sContext.getString(R.string.map_unit_kilometre);
        }
        return lenMeter + sContext.getString(R.string.map_unit_metre);
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static List<LatLng> convertArrList(List<LatLonPoint> points) {
        List<LatLng> lineShapes = new ArrayList<>();
        for (LatLonPoint point : points) {
            lineShapes.add(convertToLatLng(point));
        }
        return lineShapes;
    }
}
