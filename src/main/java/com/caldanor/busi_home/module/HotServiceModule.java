/*
 * Shows hot services in a four-column grid whose adapter reports taps. A tap on the last tile
 * opens the service square, and a tap on any other tile jumps through JumpHelper with a label
 * built from the home tab title. updateData replaces the adapter's items and ignores null.
 */
package com.caldanor.busi_home.module;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.adapter.HotServiceAdapter;
import com.caldanor.busi_home.helper.JumpHelper;
import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.ArrayList;

public class HotServiceModule extends BaseModule {
    public static final int SPAN_COUNT = 4;
    private final HotServiceAdapter adapter;


    @Override
    int getLayoutRes() {
        return R.layout.home_module_hot_service;
    }

    public HotServiceModule(HomePageFragment fragment) {
        super(fragment);
        RecyclerView recycler = rootView.findViewById(R.id.home_module_hot_service_recycler);
        recycler.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recycler.setHasFixedSize(true);
        // The grid does not scroll on its own, so scrolling is left to the enclosing home page
        // container.
        recycler.setNestedScrollingEnabled(false);
        adapter = new HotServiceAdapter(context);
        recycler.setAdapter(adapter);
        adapter.addOnItemClickListener((isLastOne, bean, index) -> {
            // When the adapter flags the tapped tile as the last one, the service square route
            // opens instead of that item's own target.
            if (isLastOne) {
                ARouter.getInstance().build("/square/SquareActivity").navigation();
            } else {
                JumpHelper.setICityBean2Jump(fragment.getString(R.string.home_tab_title)+"_热门服务", bean, "icon_box_new_type_click", index);
            }
        });
    }

    public void updateData(ArrayList<HomePageItemBean> data) {
        if (data != null) {
            adapter.setData(data);
        }
    }
}
