/*
 * Stand-in for Umeng share (com.umeng.socialize): the platforms' app keys, kept as given.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores each platform's keys in a static map under a fixed name, and a repeat call replaces them.
 */
public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        CONFIGS.put("weixin.fileProvider", new String[]{authority});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        CONFIGS.put("qq.fileProvider", new String[]{authority});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }
}
