/*
 * Stand-in for Umeng share (com.umeng.socialize): a link to share, with title, description and
 * thumbnail; no platform is here to show them, so nothing is kept.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
