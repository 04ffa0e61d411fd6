/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: input tips over the stand-in's places (PoiData): those whose name holds the typed text, in
 * the query's city when the query is limited to it, names that start with the text first, at most
 * 10. The answer comes to the listener on the main thread, as from the SDK.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Suggests places for typed text.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    /** Finds the tips and posts them to the listener. */
    public void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            String keyword = q.getKeyword().trim();
            if (keyword.isEmpty()) {
                listener.onGetInputtips(new ArrayList<>(), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            PoiData data;
            try {
                data = PoiData.get();
            } catch (AMapException e) {
                listener.onGetInputtips(new ArrayList<>(), e.getErrorCode());
                return;
            }
            List<PoiData.Place> found = new ArrayList<>();
            for (PoiData.Place place : data.places) {
                if (place.name.contains(keyword) && (!q.getCityLimit() || place.inCity(q.getCity()))) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparing(place -> !place.name.startsWith(keyword)));
            List<Tip> tips = new ArrayList<>();
            for (PoiData.Place place : found.subList(0, Math.min(MAX_TIPS, found.size()))) {
                tips.add(new Tip(place.name, place.point, place.province + place.city + place.district,
                        place.address));
            }
            listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
