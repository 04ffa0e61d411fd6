/*
 * Part of the stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and
 * cannot run here; this class is the stand-in's own, not the SDK's. It reads the places and bus
 * lines that PoiSearch, Inputtips and RouteSearch answer from: the class-path resource
 * amap/pois.json (stubs/amap/pois.json in the source tree).
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places and bus lines of the stand-in, read once.
 */
public final class PoiData {

    public static final String RESOURCE = "amap/pois.json";
    /** The SDK's earth radius in metres. */
    private static final double EARTH_RADIUS = 6378137;

    private static PoiData instance;

    public final List<Place> places;
    public final List<BusLine> busLines;

    /** A place of the data file. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final LatLonPoint point;
        public final String tel;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String adCode;
        public final String district;
        public final String address;

        Place(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            type = o.optString("type");
            point = new LatLonPoint(o.optDouble("lat"), o.optDouble("lng"));
            tel = o.optString("tel");
            province = o.optString("province");
            city = o.optString("city");
            cityCode = o.optString("cityCode");
            adCode = o.optString("adCode");
            district = o.optString("district");
            address = o.optString("address");
        }

        /** True when the keyword is empty or found in the name, the type or the address. */
        public boolean matches(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return true;
            }
            String k = keyword.trim().toLowerCase();
            return name.toLowerCase().contains(k) || type.toLowerCase().contains(k)
                    || address.toLowerCase().contains(k);
        }

        /**
         * True when city is empty or names this place's city: by name (with or without 市), phone
         * area code, administrative code of the district or of the city.
         */
        public boolean inCity(String city) {
            if (city == null || city.trim().isEmpty()) {
                return true;
            }
            String c = city.trim();
            return c.equals(this.city) || c.equals(this.city.replace("市", "")) || c.equals(cityCode)
                    || c.equals(adCode) || (adCode.length() == 6 && c.equals(adCode.substring(0, 4) + "00"));
        }

        /** The place as a search result, with its distance in metres from the centre (-1: none). */
        public PoiItem toPoiItem(int distance) {
            PoiItem item = new PoiItem(point, name, address);
            item.tel = tel;
            item.provinceName = province;
            item.cityName = city;
            item.adName = district;
            item.distance = distance;
            return item;
        }
    }

    /** A bus line: its stops (places) in order. */
    public static final class BusLine {
        public final String name;
        public final List<Place> stops;

        BusLine(String name, List<Place> stops) {
            this.name = name;
            this.stops = stops;
        }
    }

    private PoiData(JSONObject json) {
        List<Place> places = new ArrayList<>();
        Map<String, Place> byId = new HashMap<>();
        JSONArray array = json.optJSONArray("pois");
        for (int i = 0; array != null && i < array.length(); i++) {
            Place place = new Place(array.optJSONObject(i));
            places.add(place);
            byId.put(place.id, place);
        }
        List<BusLine> lines = new ArrayList<>();
        array = json.optJSONArray("busLines");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            List<Place> stops = new ArrayList<>();
            JSONArray ids = o.optJSONArray("stops");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                Place stop = byId.get(ids.optString(j));
                if (stop != null) {
                    stops.add(stop);
                }
            }
            lines.add(new BusLine(o.optString("name"), Collections.unmodifiableList(stops)));
        }
        this.places = Collections.unmodifiableList(places);
        this.busLines = Collections.unmodifiableList(lines);
    }

    /** The data, read from the class path on first use. */
    public static synchronized PoiData get() throws AMapException {
        if (instance == null) {
            try (InputStream in = PoiData.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    throw new AMapException("没有找到地点数据 " + RESOURCE, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                instance = new PoiData(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
            } catch (AMapException e) {
                throw e;
            } catch (Exception e) {
                throw new AMapException("地点数据无法读取: " + e, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
            }
        }
        return instance;
    }

    /** The great-circle distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
