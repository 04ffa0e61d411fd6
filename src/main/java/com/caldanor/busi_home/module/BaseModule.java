/*
 * Base for home page sections: inflates the subclass layout against the fragment's content
 * container without attaching it, and callers add the result through getModuleView.
 */
package com.caldanor.busi_home.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caldanor.busi_home.HomePageFragment;

public abstract class BaseModule {
    protected HomePageFragment homeFragment;
    protected Context context;
    protected ViewGroup rootView;

    public BaseModule(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
        ViewGroup container = homeFragment.getContentView();
        context = homeFragment.getContext();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutRes(), container, false);
    }

    /**
     * Called from the base constructor before subclass fields are initialized, so implementations
     * must not read instance fields.
     */
    abstract int getLayoutRes();

    public ViewGroup getModuleView() {
        return rootView;
    }
}
