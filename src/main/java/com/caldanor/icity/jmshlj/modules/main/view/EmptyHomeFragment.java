/*
 * Blank placeholder fragment for the home tab: it shows a progress dialog when its view is created
 * and hides it when its hidden state changes.
 */
package com.caldanor.icity.jmshlj.modules.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldanor.icity.base.BaseFragment;

public class EmptyHomeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showProgressDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getViewName() {
        return EmptyHomeFragment.class.getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any change of hidden state, shown or hidden, hides the progress dialog.
        hideProgressDialog();
    }

    @Override
    public String getTitle() {
        return "空白界面";
    }
}
