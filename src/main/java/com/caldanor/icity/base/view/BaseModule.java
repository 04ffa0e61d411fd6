package com.caldanor.icity.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One module of a page built from modules: its layout (getLayoutRes) is inflated for the parent
 * it will be added to; the page adds getModuleView() itself.
 */
public abstract class BaseModule {
    protected final Context context;
    protected final View rootView;

    public BaseModule(ViewGroup parent) {
        context = parent.getContext();
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
    }

    protected abstract int getLayoutRes();

    public View getModuleView() {
        return rootView;
    }
}
