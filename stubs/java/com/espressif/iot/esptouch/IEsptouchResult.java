/*
 * Stand-in for Espressif EspTouch (com.espressif.iot.esptouch, SmartConfig; not served by any
 * registry): the answer of one device.
 */
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
