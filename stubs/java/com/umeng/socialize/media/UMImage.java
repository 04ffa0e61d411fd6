/*
 * Stand-in for Umeng share (com.umeng.socialize): an image to share, from an address, bytes or a
 * bitmap; no platform is here to show it, so nothing is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, byte[] data) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
