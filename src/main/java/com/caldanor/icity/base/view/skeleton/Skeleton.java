package com.caldanor.icity.base.view.skeleton;

import android.view.View;

/**
 * Shows a placeholder layout (a "skeleton") in place of a view while its content loads:
 * Skeleton.bind(view).load(R.layout.x).show() gives the screen to hide() when the content is there.
 */
public class Skeleton {

    private Skeleton() {
    }

    public static ViewGroupSkeletonScreen.Builder bind(View view) {
        return new ViewGroupSkeletonScreen.Builder(view);
    }
}
