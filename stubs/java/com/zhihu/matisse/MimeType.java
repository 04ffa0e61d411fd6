/*
 * Stand-in for Matisse (com.zhihu.matisse, the gallery picker; not served by any registry): the
 * kinds of media to pick.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    MP4("video/mp4"),
    MPEG("video/mpeg"),
    QUICKTIME("video/quicktime");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, MPEG, QUICKTIME);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
