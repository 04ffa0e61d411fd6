/*
 * Inflates the builder's layout into the bound view group on the first show and keeps it for
 * reuse. Every show makes the layer visible and, with shimmer on, starts a fading loop. Hide stops
 * the animation and removes the layer from layout without deleting it. If the bound view is not a
 * view group, show and hide do nothing.
 */
package com.caldanor.icity.base.view.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import androidx.core.content.ContextCompat;

/**
 * The skeleton laid over a view group by Skeleton.bind(...).show().
 */
public class ViewGroupSkeletonScreen implements SkeletonScreen {
    private final Skeleton.Builder mBuilder;
    /**
     * Null until the first show on a view group. Reused after that.
     */
    private View mSkeleton;

    ViewGroupSkeletonScreen(Skeleton.Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void show() {
        View view = mBuilder.mView;
        if (mSkeleton == null && view instanceof ViewGroup) {
            // Inflating with attachToRoot false gives the layer the parent's layout params without
            // adding it, and addView below adds it.
            mSkeleton = LayoutInflater.from(view.getContext()).inflate(mBuilder.mLayout, (ViewGroup) view, false);
            // mColor is a colour resource id. 0 keeps the layout's own background.
            if (mBuilder.mColor != 0) {
                mSkeleton.setBackgroundColor(ContextCompat.getColor(view.getContext(), mBuilder.mColor));
            }
            ((ViewGroup) view).addView(mSkeleton);
        }
        if (mSkeleton != null) {
            mSkeleton.setVisibility(View.VISIBLE);
            if (mBuilder.mShimmer) {
                // Fades from full to 0.4 opacity and back. Each half takes one duration, so the
                // default 1000 ms gives a 2 s cycle.
                AlphaAnimation shimmer = new AlphaAnimation(1f, 0.4f);
                shimmer.setDuration(mBuilder.mDuration);
                shimmer.setRepeatMode(Animation.REVERSE);
                shimmer.setRepeatCount(Animation.INFINITE);
                mSkeleton.startAnimation(shimmer);
            }
        }
    }

    @Override
    public void hide() {
        if (mSkeleton != null) {
            // The infinite animation is cleared before hiding, so it stops running on the hidden
            // layer.
            mSkeleton.clearAnimation();
            mSkeleton.setVisibility(View.GONE);
        }
    }
}
