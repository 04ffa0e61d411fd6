/*
 * Stand-in for the AMap location SDK, which cannot run here (it needs the device and AMap's
 * cloud): the options of a location request. The app asks for one fix with its address, which is
 * what AMapLocationClient gives, so nothing is kept.
 */
package com.amap.api.location;

/**
 * Options of a location request.
 */
public class AMapLocationClientOption {

    /** How the position is found; Hight_Accuracy is spelt as in the real SDK. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }
}
