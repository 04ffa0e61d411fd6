package com.caldanor.icity.base.view.skeleton;

import android.view.View;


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
        final View mView;
        int mLayout;
        boolean mShimmer;
        int mDuration = 1000;
        int mColor;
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

        /** The shimmer's angle; this skeleton's shimmer fades the whole layer, so it has none. */
        public Builder angle(int angle) {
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
        public ViewGroupSkeletonScreen show() {
            ViewGroupSkeletonScreen screen = new ViewGroupSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
