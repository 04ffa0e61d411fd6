/*
 * Shows a nearby-services screen with a fixed grid of category tiles above a list of nearby places
 * found with the AMap POI search. Each time the fragment is created or shown again,
 * getLocationInfo asks LocationManger for a fix and stores it in the shared user info. It then
 * calls onLocatedFinished, which clears mPois and starts a chain of two keyword searches.
 * onPoiSearched adds each batch to mPois and starts the second search after the first. Only after
 * the second batch does it hand the combined list to the GuessLikeAdapter. A Countly duration
 * event is started when the screen becomes visible and ended when it stops or is hidden.
 */
package com.caldanor.icity.map.busi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.map.R;

import java.util.ArrayList;

/**
 * 周边服务
 */
@Route(path = "/map/CircumFragment")
public class CircumFragment extends BaseFragment implements  PoiSearch.OnPoiSearchListener{
    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back with
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = CircumFragment.class.getSimpleName();
    private String mParam1;
    private String mParam2;
    private RecyclerView mRvCircumIcon;
    private RecyclerView mRvGuessLike;
    private GuessLikeAdapter mGuessLikeAdapter;
    private PoiSearch mPoiSearch;
    private PoiSearch.Query mQuery;
    /**
     * Results from both keyword searches collect here; GuessLikeAdapter is given this same list
     * object rather than a copy.
     */
    private ArrayList<PoiItem> mPois = new ArrayList<>();
    /**
     * True while the first search of a round is pending, so onPoiSearched knows to start the
     * second search instead of publishing the list.
     */
    private boolean isSearchFirst = true;
    private final int LOCATION_SUCCESS = 1;
    private final int LOCATION_FAILED = 0;
    private final int LOCATION_DENIED = 2;
    public static final int GET_LOCATION_CODE = 101;
    private CommonToolbar mCommonToolbar;
    private UserLocationBean userLocationBean;

    public CircumFragment() {
    }

    /**
     * Factory that packs the two strings into arguments, so they survive re-creation of the
     * fragment and are read in onCreate.
     */
    public static CircumFragment newInstance(String param1, String param2) {
        CircumFragment fragment = new CircumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        CountlyUtil.getInstance().recordView(CircumFragment.class.getSimpleName());
    }


    @Override
    public String getViewName() {
        return CircumFragment.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return ResourcesUtil.getString(BaseApplication.getInstance(), R.string.map_circum_tital);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment_circum, container, false);
        initView(view);
        // Passing true forces the first search even when the new fix equals the stored
        // coordinates, so the list is filled on first display.
        getLocationInfo(true);
        return view;
    }

    private void initView(View view) {
        mCommonToolbar = view.findViewById(R.id.tital_layout);
        mCommonToolbar.mBackRl.setVisibility(View.GONE);
        mCommonToolbar.mTitleTv.setText(R.string.map_circum_tital);

        mRvCircumIcon = (RecyclerView) view.findViewById(R.id.circum_icon_recyclerview);
        mRvCircumIcon.setHasFixedSize(true);
        mRvCircumIcon.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRvCircumIcon.setAdapter(new CircumIconAdapter(getActivity()));
        mRvGuessLike = (RecyclerView) view.findViewById(R.id.circum_guesslike_recyclerview);
        mRvGuessLike.setHasFixedSize(true);
        mRvGuessLike.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGuessLikeAdapter = new GuessLikeAdapter(getActivity(), true);
        mRvGuessLike.setAdapter(mGuessLikeAdapter);
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(String keyword, boolean isShowDlg) throws AMapException {
        // Only the first search of a round may show the dialog; the follow-up search passes false,
        // so one dialog covers both requests.
        if (isShowDlg && isSearchFirst) {
            showProgressDialog();
        }
        mQuery = new PoiSearch.Query(keyword, "", "");
        // With page size 5 and page 0, each keyword contributes at most five places, so a round
        // shows up to ten.
        mQuery.setPageSize(5);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(0);//设置查询页码
        mPoiSearch = new PoiSearch(getActivity(), mQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        // The centre comes from the stored user info, which getLocationInfo updates before
        // searching; after a failed fix the last stored coordinates are used.
        LatLonPoint lp = new LatLonPoint(BaseApplication.getUserInfo().getRealLatitude(), BaseApplication.getUserInfo().getRealLongitude());
        mPoiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));//设置搜索区域为以lp点为圆心，其周围3000米范围
        mPoiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 表示搜索成功
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // mQuery is replaced on every search, so a late callback for an older query is
                // dropped instead of mixing into the current list.
                if (result.getQuery().equals(mQuery)) {
                    ArrayList<PoiItem> tempPois = result.getPois();
                    mPois.addAll(tempPois);
                    if (isSearchFirst) {
                        try {
                            // Second keyword of the round, without a dialog; the flag flips only
                            // after this call, which is harmless because the callback arrives
                            // asynchronously.
                            doSearchQuery(getResources().getString(R.string.map_peripheral_name3), false);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        isSearchFirst = false;
                    } else {
                        hideProgressDialog();
                        // Reached on the second callback, so the list now holds both batches, e.g.
                        // 5 + 3 = 8 items.
                        mGuessLikeAdapter.setData(mPois);
                    }
                }
            } else {
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.map_no_result));
                hideProgressDialog();
            }
        } else {
            // Any code other than 1000 only closes the dialog; mPois keeps whatever it held when
            // the failing request was sent.
            hideProgressDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endEvent in onStop and onHiddenChanged, so the event measures how long the
        // screen is visible.
        CountlyUtil.getInstance().startEvent("Countly_AroundDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_AroundDuration", new ArrayMap<String, Object>());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-locates without a dialog; with false, a new search runs only if the coordinates
            // moved.
            getLocationInfo(false);
            CountlyUtil.getInstance().startEvent("Countly_AroundDuration");
        } else {
            CountlyUtil.getInstance().endEvent("Countly_AroundDuration", new ArrayMap<String, Object>());
        }
    }

    public void getLocationInfo(boolean isShowDlg) {
        // On success the fix is compared with the stored coordinates; on error the search still
        // runs, with the stored ones.
        LocationManger.getInstance().getLocation(getActivity()).subscribe(location -> {
            userLocationBean = new UserLocationBean(location);
            UserInfoBean userInfoBean = BaseApplication.getUserInfo();
            double oldlatitude = userInfoBean.getRealLatitude();
            double oldlongitude = userInfoBean.getRealLongitude();
            // Exact double comparison: any change in latitude or longitude, however small,
            // triggers a save and a new search.
            if (isShowDlg || userLocationBean.latitude != oldlatitude || userLocationBean.longitude != oldlongitude) {
                userInfoBean.setRealLocationBean(userLocationBean);
                // Persists the updated user info, which doSearchQuery later reads for the search
                // centre.
                SpHelper.getInstance().refreshUserInfo(userInfoBean);
                onLocatedFinished(true, LOCATION_SUCCESS, isShowDlg);
            }
        }, e -> onLocatedFinished(false, LOCATION_FAILED, isShowDlg));
    }

    private void onLocatedFinished(boolean success, int type, boolean isShowDlg) {
        // setData hands the adapter this same list, so clearing it also empties the displayed data
        // before the new round fills it; the adapter is told so.
        mPois.clear();
        mGuessLikeAdapter.notifyDataSetChanged();
        // Marks the next callback as the first of a new round, so the two-keyword chain restarts.
        isSearchFirst = true;
        // Returns the list to its top so the new round's results are seen from the first item.
        mRvGuessLike.scrollToPosition(0);
        try {
            doSearchQuery(getResources().getString(R.string.map_peripheral_name2), isShowDlg);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

}
