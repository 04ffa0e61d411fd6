/*
 * Stand-in for the AMap location SDK, which cannot run here (it needs the device and AMap's
 * cloud): the position comes from the setting, the Java system property "icity.location" in the
 * form "lat,lng,adCode,city,district,address" (e.g.
 * "46.80,130.32,230800,佳木斯市,前进区,佳木斯市前进区长安路"). Unset, the client answers as a
 * device without a fix: error 12, missing location permission.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the position and reports it to the listener on the main thread.
 */
public class AMapLocationClient {

    /** The setting that holds the position. */
    public static final String LOCATION_PROPERTY = "icity.location";

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    /** Like the real SDK, refuses to be made before the privacy terms were shown and agreed. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用隐私合规接口 updatePrivacyShow 和 updatePrivacyAgree");
        }
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Posts one result to the listener on the main looper. */
    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    /** Drops a result not reported yet. */
    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    /** Reads the position from the setting. */
    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
            return location;
        }
        // The address is last and may itself hold commas.
        String[] parts = setting.split(",", 6);
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        location.setAdCode(parts[2].trim());
        location.setCity(parts[3].trim());
        location.setDistrict(parts[4].trim());
        location.setAddress(parts[5].trim());
        return location;
    }
}
