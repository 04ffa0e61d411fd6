/*
 * Shows the details of one bus route passed in by intent: a heading with travel time and distance,
 * a line with the taxi cost for the same trip, and a list of the path's segments. onCreate reads
 * the extras first, then init fills the header views and configureListView binds the steps to the
 * adapter, so both extras must be set before init runs.
 */
package com.caldanor.icity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.map.adapter.BusSegmentListAdapter;

/**
 * 公交路线详情界面
 */

public class BusRouteDetailActivity extends BaseActivity {
	private BusPath mBuspath;
	private BusRouteResult mBusRouteResult;
	private ListView mBusSegmentList;
	private TextView mTitleBusRoute;
	private TextView mDesBusRoute;
	private TextView mTitle;
	private BusSegmentListAdapter mBusSegmentListAdapter;
	private CommonToolbar mCommonToolBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map_route_detail);
		super.onCreate(savedInstanceState);
		getIntentData();
		init();
	}

	@Override
	public String getTitleName(){
		return getString(R.string.map_route_bus_title);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			 // Both extras are required, since init and configureListView call methods on these
			 // fields without a null check.
			 mBuspath = intent.getParcelableExtra("bus_path");
			 mBusRouteResult = intent.getParcelableExtra("bus_result");
		}
	}

	private void init() {
		// AMapUtil gets this context before its formatting helpers are used below.
		AMapUtil.init(this);
		mCommonToolBar = findViewById(R.id.ct_driver_detail);
		mCommonToolBar.mTitleTv.setText(getString(R.string.map_route_bus_title));
		mCommonToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTitleBusRoute = (TextView) findViewById(R.id.firstline);
		mDesBusRoute = (TextView) findViewById(R.id.secondline);
		// Duration and distance are cast to int before formatting, dropping any fraction; a
		// distance of 1234.7 is passed as 1234.
		String dur = AMapUtil.getFriendlyTime((int) mBuspath.getDuration());
		String dis = AMapUtil.getFriendlyLength((int) mBuspath.getDistance());
		mTitleBusRoute.setText(dur + "(" + dis + ")");
		// The taxi cost is truncated the same way, so 23.9 shows as 23 between the two text
		// fragments.
		int taxiCost = (int) mBusRouteResult.getTaxiCost();
		mDesBusRoute.setText(getString(R.string.map_route_taxi1)+taxiCost+getString(R.string.map_route_taxi2));
		mDesBusRoute.setVisibility(View.VISIBLE);
		configureListView();
	}

	private void configureListView() {
		mBusSegmentList = (ListView) findViewById(R.id.bus_segment_list);
		// The adapter receives the path's steps list as returned by getSteps.
		mBusSegmentListAdapter = new BusSegmentListAdapter(this,  mBuspath.getSteps());
		 mBusSegmentList.setAdapter(mBusSegmentListAdapter);
	}

}
