/*
 * Stand-in for AMap search (com.amap.api.services.help): one input tip.
 */
package com.amap.api.services.help;

public class Tip {
    private String name;
    private String address;
    private String adcode;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAdcode() {
        return adcode;
    }
}
