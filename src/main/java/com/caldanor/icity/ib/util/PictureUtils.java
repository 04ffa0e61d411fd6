package com.caldanor.icity.ib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads images (URLs or local paths) into views with Glide. Placeholder resources are shown while
 * loading and stay when the load fails, including for an empty URL.
 */
public class PictureUtils {

    private static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void loadPictureIntoView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadPictureIntoView(Context context, String url, ImageView imageView, int placeholder) {
        loadPictureIntoViewAndDefaut(context, url, imageView, placeholder, placeholder);
    }

    public static void loadPictureIntoViewAndDefaut(Context context, String url, ImageView imageView,
                                                    int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Cropped to a circle, as for avatars.
     */
    public static void loadCircleCropIntoView(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).circleCrop().placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Centre-cropped with all four corners rounded by radius dp.
     */
    public static void loadCircleCornerIntoView(Context context, String url, ImageView imageView, int radius,
                                                int placeholder) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(dpToPx(context, radius)))
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Centre-cropped with only the two top corners rounded by radius dp, for cards with text below.
     */
    public static void loadTopCircleCornerIntoView(Context context, String url, ImageView imageView, int radius,
                                                   int placeholder) {
        float px = dpToPx(context, radius);
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new GranularRoundedCorners(px, px, 0, 0))
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Shows the image with the view animation animRes (e.g. android.R.anim.fade_in) once loaded.
     */
    public static void loadPictureWithAnim(Context context, String url, ImageView imageView, int animRes) {
        Glide.with(context).load(url).transition(GenericTransitionOptions.with(animRes)).into(imageView);
    }
}
