package com.caldanor.icity.base.view.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

/**
 * Binds a skeleton screen to a view group: a layout of grey blocks laid over it, optionally
 * shimmering (fading in and out) for the duration given.
 */
public class Skeleton {

    private Skeleton() {
    }

    public static Builder bind(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View mView;
        private int mLayout;
        private boolean mShimmer;
        private int mDuration = 1000;
        private int mColor;
        Builder(View view) {
            mView = view;
        }

        public Builder load(int layout) {
            mLayout = layout;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            mShimmer = shimmer;
            return this;
        }

        public Builder duration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder color(int colorRes) {
            mColor = colorRes;
            return this;
        }

        /** Lays the skeleton over the bound view (which must be a view group) and shows it. */
        public SkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class ViewSkeletonScreen implements SkeletonScreen {
        private final Builder mBuilder;
        private View mSkeleton;

        ViewSkeletonScreen(Builder builder) {
            mBuilder = builder;
        }

        @Override
        public void show() {
            View view = mBuilder.mView;
            if (mSkeleton == null && view instanceof ViewGroup) {
                mSkeleton = LayoutInflater.from(view.getContext()).inflate(mBuilder.mLayout, (ViewGroup) view, false);
                if (mBuilder.mColor != 0) {
                    mSkeleton.setBackgroundColor(ContextCompat.getColor(view.getContext(), mBuilder.mColor));
                }
                ((ViewGroup) view).addView(mSkeleton);
            }
            if (mSkeleton != null) {
                mSkeleton.setVisibility(View.VISIBLE);
                if (mBuilder.mShimmer) {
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
                mSkeleton.clearAnimation();
                mSkeleton.setVisibility(View.GONE);
            }
        }
    }
}
