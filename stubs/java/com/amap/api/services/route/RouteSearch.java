/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: route search without a road network. Walking and driving follow a street grid: along the
 * meridian and then the parallel (walking), or the other way round (driving); passed-by points,
 * avoided areas and roads are not known. A bus path walks to the nearest stop of a line of
 * the query's city (stubs/amap/pois.json), rides it to the stop nearest the target and walks on;
 * one path per line whose stops are each within 1500 m walking, fastest first. Distances are
 * computed from the points, times from them at 1.2 m/s walking, 30 km/h driving and 20 km/h by bus
 * plus 30 s a stop; a taxi costs 5 yuan for the first 2 km and 1.5 yuan a km after. Answers come to
 * the listener on the main thread, as from the SDK.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds walking, driving and bus routes.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    /** Where a route starts and ends. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    private static final float WALK_SPEED = 1.2f;
    private static final float DRIVE_SPEED = 30 / 3.6f;
    private static final float BUS_SPEED = 20 / 3.6f;
    private static final int SECONDS_PER_STOP = 30;
    private static final int MAX_WALK = 1500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PoiData data;
    private OnRouteSearchListener listener;

    /** Throws when the stand-in's places and bus lines cannot be read. */
    public RouteSearch(Context context) throws AMapException {
        this.data = PoiData.get();
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!valid(query == null ? null : query.fromAndTo)) {
                listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            FromAndTo ft = query.fromAndTo;
            List<WalkPath> paths = new ArrayList<>();
            RouteBusWalkItem walk = walk(ft.from, ft.to);
            paths.add(new WalkPath(walk.getDistance(), walk.getDuration(), walk.getSteps()));
            listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, paths, taxiCost(walk.getDistance())),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!valid(query == null ? null : query.fromAndTo)) {
                listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            FromAndTo ft = query.fromAndTo;
            List<DriveStep> steps = new ArrayList<>();
            float distance = 0;
            for (LatLonPoint[] leg : grid(ft.from, new LatLonPoint(ft.from.getLatitude(), ft.to.getLongitude()), ft.to)) {
                float d = PoiData.distance(leg[0], leg[1]);
                steps.add(new DriveStep("向" + heading(leg[0], leg[1]) + "行驶" + length(d), line(leg)));
                distance += d;
            }
            List<DrivePath> paths = new ArrayList<>();
            paths.add(new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps));
            listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, paths, taxiCost(distance)),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!valid(query == null ? null : query.fromAndTo)) {
                listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            FromAndTo ft = query.fromAndTo;
            List<BusPath> paths = new ArrayList<>();
            for (PoiData.BusLine line : data.busLines) {
                if (line.stops.size() < 2 || !line.stops.get(0).inCity(query.city)) {
                    continue;
                }
                BusPath path = bus(line, ft.from, ft.to);
                if (path != null) {
                    paths.add(path);
                }
            }
            paths.sort(Comparator.comparingLong(BusPath::getDuration));
            // The grid way is as long either way round, so a walk measures the taxi's trip.
            RouteBusWalkItem trip = walk(ft.from, ft.to);
            listener.onBusRouteSearched(new BusRouteResult(ft.from, ft.to, paths, taxiCost(trip.getDistance())),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    /** A walk along the meridian, then the parallel. */
    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
        List<WalkStep> steps = new ArrayList<>();
        float distance = 0;
        for (LatLonPoint[] leg : grid(from, new LatLonPoint(to.getLatitude(), from.getLongitude()), to)) {
            float d = PoiData.distance(leg[0], leg[1]);
            steps.add(new WalkStep("向" + heading(leg[0], leg[1]) + "步行" + length(d), line(leg)));
            distance += d;
        }
        return new RouteBusWalkItem(distance, Math.round(distance / WALK_SPEED), steps);
    }

    /** The path by one line, or null when it passes no stop near enough to both ends. */
    private static BusPath bus(PoiData.BusLine line, LatLonPoint from, LatLonPoint to) {
        int board = nearest(line.stops, from);
        int alight = nearest(line.stops, to);
        if (board == alight) {
            return null;
        }
        RouteBusWalkItem walkTo = walk(from, line.stops.get(board).point);
        RouteBusWalkItem walkOn = walk(line.stops.get(alight).point, to);
        if (walkTo.getDistance() > MAX_WALK || walkOn.getDistance() > MAX_WALK) {
            return null;
        }
        List<PoiData.Place> ridden = new ArrayList<>(line.stops.subList(Math.min(board, alight),
                Math.max(board, alight) + 1));
        if (board > alight) {
            Collections.reverse(ridden);
        }
        List<LatLonPoint> polyline = new ArrayList<>();
        float rideDistance = 0;
        for (int i = 0; i < ridden.size(); i++) {
            polyline.add(ridden.get(i).point);
            if (i > 0) {
                rideDistance += PoiData.distance(ridden.get(i - 1).point, ridden.get(i).point);
            }
        }
        float rideTime = rideDistance / BUS_SPEED + SECONDS_PER_STOP * (ridden.size() - 1);
        RouteBusLineItem ride = new RouteBusLineItem(line.name, station(ridden.get(0)),
                station(ridden.get(ridden.size() - 1)), ridden.size() - 2, polyline);
        List<BusStep> steps = new ArrayList<>();
        steps.add(new BusStep(walkTo, new ArrayList<>(Collections.singletonList(ride))));
        steps.add(new BusStep(walkOn, new ArrayList<>()));
        long duration = walkTo.getDuration() + walkOn.getDuration() + Math.round(rideTime);
        return new BusPath(walkTo.getDistance() + walkOn.getDistance() + rideDistance, duration, steps);
    }

    private static BusStationItem station(PoiData.Place stop) {
        return new BusStationItem(stop.name, stop.point);
    }

    private static int nearest(List<PoiData.Place> stops, LatLonPoint point) {
        int best = 0;
        for (int i = 1; i < stops.size(); i++) {
            if (PoiData.distance(stops.get(i).point, point) < PoiData.distance(stops.get(best).point, point)) {
                best = i;
            }
        }
        return best;
    }

    /** The legs from a through corner to b, leaving out legs under a metre. */
    private static List<LatLonPoint[]> grid(LatLonPoint a, LatLonPoint corner, LatLonPoint b) {
        List<LatLonPoint[]> legs = new ArrayList<>();
        if (PoiData.distance(a, corner) >= 1) {
            legs.add(new LatLonPoint[]{a, corner});
        }
        if (PoiData.distance(corner, b) >= 1) {
            legs.add(new LatLonPoint[]{corner, b});
        }
        return legs;
    }

    private static List<LatLonPoint> line(LatLonPoint[] leg) {
        List<LatLonPoint> points = new ArrayList<>();
        Collections.addAll(points, leg);
        return points;
    }

    /** The heading of a leg along a meridian or a parallel. */
    private static String heading(LatLonPoint a, LatLonPoint b) {
        if (a.getLongitude() == b.getLongitude()) {
            return b.getLatitude() > a.getLatitude() ? "北" : "南";
        }
        return b.getLongitude() > a.getLongitude() ? "东" : "西";
    }

    private static String length(float metres) {
        return metres < 1000 ? Math.round(metres) + "米" : Math.round(metres / 100) / 10.0 + "公里";
    }

    private static float taxiCost(float metres) {
        return 5 + Math.max(0, metres - 2000) / 1000 * 1.5f;
    }
}
