/*
 * Shows the detail of one walking route. onCreate reads the WalkPath from the launching intent and
 * writes its duration and distance as one summary line. It then fills a list with each step's
 * instruction, in path order, through a plain ArrayAdapter.
 */
package com.caldanor.icity.map;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线详情界面: time and length of the path from "walk_path", and one row per step.
 */
public class WalkRouteDetailActivity extends BaseActivity {
    private WalkPath mWalkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_route_detail);
        // The launching intent must carry a WalkPath under this key; without it mWalkPath is null
        // and building the summary line below fails.
        mWalkPath = getIntent().getParcelableExtra("walk_path");
        AMapUtil.init(this);
        CommonToolbar toolbar = findViewById(R.id.ct_driver_detail);
        toolbar.mTitleTv.setText(R.string.map_route_walk_title);
        toolbar.mBackRl.setOnClickListener(v -> finish());
        TextView firstLine = findViewById(R.id.firstline);
        // Duration and distance are cast to int before formatting, which drops any fraction, so a
        // distance of 812.7 is passed on as 812.
        firstLine.setText(AMapUtil.getFriendlyTime((int) mWalkPath.getDuration()) + "("
                + AMapUtil.getFriendlyLength((int) mWalkPath.getDistance()) + ")");
        List<String> steps = new ArrayList<>();
        for (WalkStep step : mWalkPath.getSteps()) {
            steps.add(step.getInstruction());
        }
        ListView list = findViewById(R.id.bus_segment_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.map_item_route_step, steps));
    }

    @Override
    public String getTitleName() {
        return getString(R.string.map_route_walk_title);
    }
}
