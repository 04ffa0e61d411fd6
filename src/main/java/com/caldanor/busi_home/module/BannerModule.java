/*
 * Shows a paging banner of home page items. The constructor sets the module's root to full width
 * with a height in proportion to the screen width. setList then hands a non-null list to
 * setupBannerViewPager, which binds it to the pager, the indicator and the click routing.
 */
package com.caldanor.busi_home.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.adapter.BannerViewPagerAdapter;
import com.caldanor.busi_home.helper.JumpHelper;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.widget.RotationViewpager;
import com.caldanor.icity.base.widget.circleindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerModule extends BaseModule {
    /**
     * Height-to-width ratio: a 1080 px wide screen gives (int)(1080 * 0.28266665) = 305 px of
     * banner height.
     */
    private static final float BANNER_RATIO = 0.28266665f;
    /**
     * Field initializers run after the base constructor, so rootView is already inflated here.
     */
    private final RotationViewpager viewpager = rootView.findViewById(R.id.viewpager_banner);
    private final CircleIndicator indicator = rootView.findViewById(R.id.viewpager_banner_indicator);

    @Override
    int getLayoutRes() {
        return R.layout.home_module_banner;
    }

    public void setList(List<HomePageItemBean> list) {
        if (list != null) {
            // The cast requires callers to pass an ArrayList; any other List type throws
            // ClassCastException.
            setupBannerViewPager((ArrayList<HomePageItemBean>) list, viewpager, indicator);
        }
    }

    public BannerModule(HomePageFragment fragment) {
        super(fragment);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (DeviceUtil.getDeviceScreenWidth(context) * BANNER_RATIO));
        rootView.setLayoutParams(layoutParams);
    }

    private void setupBannerViewPager(ArrayList<HomePageItemBean> homePageItemBeans, RotationViewpager rotationViewpager, final CircleIndicator bannerIndicator) {
        // An empty list leaves the views untouched, so they keep whatever visibility and content
        // they already had.
        if (homePageItemBeans.size() > 0) {
            rotationViewpager.setVisibility(View.VISIBLE);
            bannerIndicator.setVisibility(View.VISIBLE);
            rotationViewpager.setItemCount(homePageItemBeans.size());
            BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(null, homePageItemBeans, context, rotationViewpager, 0);
            rotationViewpager.setAdapter(adapter);
            // The indicator, its data observer and automatic rotation are set up only for two or
            // more items, so a single banner stays still.
            if (homePageItemBeans.size() > 1) {
                bannerIndicator.setViewPager(rotationViewpager, homePageItemBeans.size(), 0);
                adapter.registerDataSetObserver(bannerIndicator.getDataSetObserver());
                rotationViewpager.startRotation(5000);
            }
            adapter.setOnBannerItemClickCallback((bean, moduleId, index, recommendId) ->
                    JumpHelper.setICityBean2Jump("首页_banner", bean, "home_banner_click", index));
        }
    }

}
