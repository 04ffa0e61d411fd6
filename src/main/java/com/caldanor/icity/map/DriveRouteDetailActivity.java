/*
 * Reads a DrivePath and a DriveRouteResult from the intent extras, then shows the path's time and
 * length, the taxi cost and a list of step instructions. AMapUtil.init runs before the friendly
 * texts are built, because they read their units from string resources through the context it
 * stores.
 */
package com.caldanor.icity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情界面: time and length of the path from "drive_path", the taxi cost of
 * "drive_result", and one row per step.
 */
public class DriveRouteDetailActivity extends BaseActivity {
    private DrivePath mDrivePath;
    private DriveRouteResult mDriveRouteResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_route_detail);
        // Both extras are required: getParcelableExtra gives null when one is absent, and the
        // calls below would throw NullPointerException.
        mDrivePath = getIntent().getParcelableExtra("drive_path");
        mDriveRouteResult = getIntent().getParcelableExtra("drive_result");
        // Must come before the first AMapUtil.getFriendly call below, which reads resources
        // through this context.
        AMapUtil.init(this);
        CommonToolbar toolbar = findViewById(R.id.ct_driver_detail);
        toolbar.mTitleTv.setText(R.string.map_route_drive_title);
        toolbar.mBackRl.setOnClickListener(v -> finish());
        TextView firstLine = findViewById(R.id.firstline);
        // The values are cut to int first: for example 3725 s gives 1 hour 2 minutes, and 12345 m
        // gives 12.3 km, truncated rather than rounded.
        firstLine.setText(AMapUtil.getFriendlyTime((int) mDrivePath.getDuration()) + "("
                + AMapUtil.getFriendlyLength((int) mDrivePath.getDistance()) + ")");
        TextView secondLine = findViewById(R.id.secondline);
        // The cost is also cut to int, so 23.8 shows as 23.
        secondLine.setText(getString(R.string.map_route_taxi1) + (int) mDriveRouteResult.getTaxiCost()
                + getString(R.string.map_route_taxi2));
        secondLine.setVisibility(View.VISIBLE);
        List<String> steps = new ArrayList<>();
        // Steps keep the path's order, one row per instruction.
        for (DriveStep step : mDrivePath.getSteps()) {
            steps.add(step.getInstruction());
        }
        ListView list = findViewById(R.id.bus_segment_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.map_item_route_step, steps));
    }

    @Override
    public String getTitleName() {
        return getString(R.string.map_route_drive_title);
    }
}
