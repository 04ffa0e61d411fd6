/*
 * Base for the home page fragment: it records analytics through CountlyUtil around its lifecycle
 * and leaves the layout to subclasses. Creation marks an arrival timestamp, and resume and stop
 * start and end the home-duration event. Hiding or showing the fragment marks a leave or arrival
 * point and ends or restarts that same event. Subclasses supply initView and initData, which run
 * in that order once the view exists.
 */
package com.caldanor.busi_home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;

import java.util.Calendar;

public abstract class BaseHomePageFragment extends BaseFragment {
    public static final String TAG = "BaseHomePageFragment";

    @Nullable
    @Override
    public String getViewName() {
        return BaseHomePageFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public String getTitle() {
        return "首页";
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The view is recorded under HomePageFragment's simple name.
       CountlyUtil instance = CountlyUtil.getInstance();
       instance.recordView(HomePageFragment.class.getSimpleName());
       String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
       instance.markTimeStamp("home_comeTimestamp", timeStamp);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading in a subclass can rely on views that are
        // already found.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        CountlyUtil.getInstance().startEvent("Countly_HomeDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        // An empty segmentation map is passed when the duration event ends on stop.
        CountlyUtil.getInstance().endEvent("Countly_HomeDuration",new ArrayMap<>());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogProxy.i(TAG, "onHiddenChanged: " + hidden);
        CountlyUtil instance = CountlyUtil.getInstance();
        String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // Each hide or show point carries the source "mobile", the user id and the current
        // millisecond time.
        ArrayMap<String, String> segmentation = new ArrayMap<String, String>();
        segmentation.put("from","mobile");
        // userId holds the logged-in user's custId, or "-1" when none is stored.
        segmentation.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
        segmentation.put("timestamp",String.valueOf(Calendar.getInstance().getTimeInMillis()));
        // Hiding closes the duration event opened by onResume or by an earlier show, and showing
        // opens a new one. Tab switches therefore split the duration the same way resume and stop
        // do.
        if (hidden){
            CountlyUtil.getInstance().markNormalPoint("home_leaveTimestamp", segmentation);
            instance.markTimeStamp("home_leaveTimestamp", timestamp);
            CountlyUtil.getInstance().endEvent("Countly_HomeDuration",new ArrayMap<>());
        }else {
            CountlyUtil.getInstance().markNormalPoint("home_comeTimestamp", segmentation);
            instance.markTimeStamp("home_comeTimestamp", timestamp);
            CountlyUtil.getInstance().startEvent("Countly_HomeDuration");
        }

    }

    public abstract void initView(View view);
    public abstract void initData();
}
