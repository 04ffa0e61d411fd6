/*
 * Builds the government-service screen: it inflates the main layout, then fills its container with
 * a header module and a banner module. Each module is built against that container and then
 * appended to it, header first. The class is reachable through the router path declared on it.
 */
package com.talvotra.gov_service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvotra.gov_service.module.BannerModule;
import com.talvotra.gov_service.module.HeaderModule;

@Route(path = "/gov/GovServiceFragment")
public class GovServiceFragment extends Fragment {
    private ViewGroup rootView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.gov_serv_layout_main, container, false);
        // rootView must be set before initView, since both modules take it as their parent.
        rootView = fragmentView.findViewById(R.id.gov_serv_container);
        initView();
        return fragmentView;
    }

    private void initView() {
        // header module
        final HeaderModule headerModule = new HeaderModule(rootView);
        rootView.addView(headerModule.getModuleView());

        // banner module
        final BannerModule bannerModule = new BannerModule(rootView);
        rootView.addView(bannerModule.getModuleView());
    }
}
