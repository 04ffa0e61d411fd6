/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the platforms.
 */
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
