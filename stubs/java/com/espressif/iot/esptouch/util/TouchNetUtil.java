/*
 * Stand-in for Espressif EspTouch: an access point's MAC address ("aa:bb:cc:dd:ee:ff") as bytes.
 */
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    private TouchNetUtil() {
    }

    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid == null || bssid.isEmpty() ? new String[0] : bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
