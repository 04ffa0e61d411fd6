/*
 * Hosts a RegionCardLayout of county services inside the module's container. updateData keeps the
 * latest non-null list, so a card tap can report the card's position along with the jump.
 */
package com.caldanor.busi_home.module;

import android.view.ViewGroup;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.helper.JumpHelper;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.widget.RegionCardLayout;

import java.util.List;

public class RegionServiceModule extends BaseModule {
    private final RegionCardLayout regionCardLayout;
    private List<HomePageItemBean> mList;


    @Override
    int getLayoutRes() {
        return R.layout.home_module_region_service;
    }

    public RegionServiceModule(HomePageFragment fragment) {
        super(fragment);
        ViewGroup regionServiceContainer = rootView.findViewById(R.id.home_region_service_container);
        regionCardLayout = new RegionCardLayout(context);
        regionServiceContainer.addView(regionCardLayout);
        // The index comes from indexOf on the stored list, so it follows equals and is -1 for a
        // bean that is not in that list.
        regionCardLayout.setOnItemClickListener(bean -> JumpHelper.setICityBean2Jump(fragment.getString(R.string.home_tab_title)+"_区县服务", bean, "common_county_service_click", mList.indexOf(bean)));
    }

    public void updateData(List<HomePageItemBean> list) {
        if (list != null) {
            // The list is stored before the layout update, so click indices match the cards about
            // to be shown.
            mList = list;
            regionCardLayout.updateData(list);
        }
    }
}
