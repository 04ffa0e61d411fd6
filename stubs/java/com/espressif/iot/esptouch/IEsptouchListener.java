/*
 * Stand-in for Espressif EspTouch: told of each device that joined.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
