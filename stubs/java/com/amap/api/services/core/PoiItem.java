/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: a point of interest found by PoiSearch (see PoiData for where they come from).
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: name, position, address parts, phone and, in a search around a centre, its distance
 * from that centre in metres (-1 otherwise).
 */
public class PoiItem implements Parcelable {

    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    String tel = "";
    String provinceName = "";
    String cityName = "";
    String adName = "";
    int distance = -1;

    PoiItem(LatLonPoint point, String title, String snippet) {
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    private PoiItem(Parcel in) {
        this(in.readParcelable(LatLonPoint.class.getClassLoader()), in.readString(), in.readString());
        tel = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        adName = in.readString();
        distance = in.readInt();
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district's name. */
    public String getAdName() {
        return adName;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(tel);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
