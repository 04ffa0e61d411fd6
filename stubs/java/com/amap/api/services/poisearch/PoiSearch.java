/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: POI search over the stand-in's places (PoiData). A place matches when the keyword is in its
 * name, type or address and the category in its type; with a bound it must lie within the radius of
 * the centre, gets its distance and, if asked, the results are sorted by it; without one the city
 * limits them. Pages are counted from 1 (0 is taken as 1). The answer comes to the listener on the
 * main thread, as from the SDK.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A search for places.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * What to look for: keyword, category and city; page size (20 unless set) and page number.
     */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.queryString = query == null ? "" : query;
            this.category = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Queries for the same thing, and the same page of it, are equal, as in the SDK. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return pageSize == q.pageSize && pageNum == q.pageNum && queryString.equals(q.queryString)
                    && category.equals(q.category) && city.equals(q.city);
        }

        @Override
        public int hashCode() {
            return Objects.hash(queryString, category, city, pageSize, pageNum);
        }
    }

    /** A circle to search in: centre, radius in metres, and whether to sort by distance. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PoiData data;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /** Throws when the stand-in's places cannot be read. */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.data = PoiData.get();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches and posts the page to the listener. */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (q == null || (q.queryString.trim().isEmpty() && q.category.trim().isEmpty())) {
                listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            listener.onPoiSearched(search(q, b), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private PoiResult search(Query q, SearchBound b) {
        List<PoiItem> found = new ArrayList<>();
        // Matches outside the search area, by city; the cities searched in are not suggested.
        Map<String, PoiData.Place> elsewhere = new LinkedHashMap<>();
        Set<String> searched = new HashSet<>();
        for (PoiData.Place place : data.places) {
            int distance = b != null ? Math.round(PoiData.distance(b.center, place.point)) : -1;
            boolean inside = b != null ? distance <= b.range : place.inCity(q.city);
            if (inside) {
                searched.add(place.city);
            }
            if (!place.matches(q.queryString) || !place.type.contains(q.category)) {
                continue;
            }
            if (inside) {
                found.add(place.toPoiItem(distance));
            } else {
                elsewhere.putIfAbsent(place.city, place);
            }
        }
        if (b != null && b.distanceSort) {
            found.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        int size = Math.max(q.pageSize, 1);
        int from = (Math.max(q.pageNum, 1) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()),
                Math.min(from + size, found.size())));
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty()) {
            for (PoiData.Place first : elsewhere.values()) {
                if (searched.contains(first.city)) {
                    continue;
                }
                suggestions.add(new SuggestionCity(first.city, first.cityCode,
                        first.adCode.length() == 6 ? first.adCode.substring(0, 4) + "00" : first.adCode));
            }
        }
        return new PoiResult(q, page, suggestions);
    }
}
