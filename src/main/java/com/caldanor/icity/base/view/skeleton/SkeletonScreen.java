package com.caldanor.icity.base.view.skeleton;

/**
 * A placeholder shown over a view while its content loads.
 */
public interface SkeletonScreen {

    void show();

    void hide();
}
