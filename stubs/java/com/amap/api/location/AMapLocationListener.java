/*
 * Stand-in for the AMap location SDK, which cannot run here (it needs the device and AMap's
 * cloud): the listener of AMapLocationClient.
 */
package com.amap.api.location;

/**
 * Receives each location result, on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
