/*
 * Shrinks the source by 8 per side and averages each pixel with its neighbours up to 4 away in a
 * square window, channel by channel. It then puts the result in the view on the calling thread,
 * which Android requires to be the UI thread.
 */
package com.caldanor.icity.ib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a picture (a box blur on a scaled-down copy) and shows it in an image view.
 */
public class FastBlur {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    private FastBlur() {
    }

    public static void blur(Bitmap source, ImageView view, Activity activity) {
        if (source == null || view == null) {
            return;
        }
        // E.g. 1080×1920 becomes 135×240; a side under 8 would divide to 0, so it is clamped to 1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        // The copy is mutable, as setPixels below requires.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A separate output array keeps every average based on unblurred pixels.
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) continue;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) continue;
                        int p = pixels[yy * w + xx];
                        // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        // n counts only in-bounds pixels: 81 inside, 25 at a corner. It is never
                        // 0, since the centre pixel always counts.
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        view.setImageBitmap(small);
    }
}
