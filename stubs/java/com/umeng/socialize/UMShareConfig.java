/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the share
 * settings (kept, nothing reads them here).
 */
package com.umeng.socialize;

/**
 * Settings of UMShareAPI.
 */
public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
