/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: one input tip.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place the typed text may mean: its name, position, district and address.
 */
public class Tip {

    private final String name;
    private final LatLonPoint point;
    private final String district;
    private final String address;

    Tip(String name, LatLonPoint point, String district, String address) {
        this.name = name;
        this.point = point;
        this.district = district;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
