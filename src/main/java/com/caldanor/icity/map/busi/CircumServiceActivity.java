/*
 * Shows places around the user's stored position on an AMap map and lets the user open a drive,
 * bus or walk route to one of them. A keyword from the intent, the search box or the refresh
 * buttons runs an asynchronous POI search within 3000 m. onPoiSearched fills the bottom list and
 * draws the POI markers. Tapping a list item or a marker makes that place mCurrentPoi, switches
 * the bottom panel to detail and starts a drive route search. The car, bus and walk buttons set
 * mDetailType and run the matching route search, and the toolbar's right-hand text opens the
 * detail activity for the stored result. Every search and route uses mLocationLatLonPoint as its
 * centre or origin, so it must be set before the first query.
 */
package com.caldanor.icity.map.busi;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.map.BusRouteDetailActivity;
import com.caldanor.icity.map.DriveRouteDetailActivity;
import com.caldanor.icity.map.R;
import com.caldanor.icity.map.WalkRouteDetailActivity;
import com.caldanor.icity.map.overlay.BusRouteOverlay;
import com.caldanor.icity.map.overlay.DrivingRouteOverlay;
import com.caldanor.icity.map.overlay.MyPoiOverlay;
import com.caldanor.icity.map.overlay.WalkRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The map, route search and POI search all report back to this activity through the listener
 * interfaces it implements, so the callbacks below share the fields directly.
 */
public class CircumServiceActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener {
    private static final String TAG = "CircumServiceActivity";
    private String mKeyWord;//关键字
    private boolean mIsRecommend;//详情列表是否显示详情

    private MapView mMapView;
    private AMap mAMap;
    private ImageView mIvCircumLocation;
    private ImageView mIvCircumRefreshXin;
    private RecyclerView mRvCircumBottom;
    private LinearLayout mLlCircumCar;
    private LinearLayout mLlCircumBus;
    private LinearLayout mLlCircumWalk;
    private LinearLayout mLlCircumBottom;
    private LinearLayout mLlForDetail;//详情
    private LinearLayout mLlForList;//list
    private ImageView mIvCircumLocationList;
    private ImageView mIvCircumRefreshList;
    private LinearLayout mLlGoBackList;//返回列表的view
    private LinearLayout mLlCircumNextAndPrevious;//上一条，下一条view
    private TextView mShowDetail;//右上角详情，路线
    //list变量
    private ArrayList<PoiItem> mPoiItems;
    /**
     * Markers for the current POI list. The old overlay is removed before a new list is drawn, and
     * resetMapMarker rebuilds it after mAMap.clear() has wiped everything.
     */
    private MyPoiOverlay mPoiOverlay;
    //详情变量
    private PoiItem mCurrentPoi;
    private TextView mTvPoiName;
    private TextView mTvPoiAddress;
    private TextView mTvPoiPhone;
    private LinearLayout mLlPoiDetail;//文本整个view
    //poi搜索变量
    private PoiSearch mPoiSearch;
    /**
     * The latest POI query. It is replaced on each doSearchQuery, so onPoiSearched can drop
     * answers that belong to an older query.
     */
    private PoiSearch.Query mQuery;
    /**
     * The user's position from BaseApplication. It is the centre of every POI search, the origin
     * of every route and the target of the locate buttons.
     */
    private LatLonPoint mLocationLatLonPoint;
    //路径搜索变量
    private RouteSearch mRouteSearch;
    //公交路线变量
    private BusRouteResult mBusRouteResult;
    /**
     * The bus plan drawn now, which is also the one sent to BusRouteDetailActivity.
     * drawingBusRoute keeps it in step with mDefaultPosition.
     */
    private BusPath mBusPath;
    /**
     * These three values only pick a branch in searchRouteResult. mDetailType uses its own
     * numbering: 0 for drive, 1 for bus and 2 for walk.
     */
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    /**
     * Index into mBusRouteResult's paths, moved by the previous/next buttons and reset to 0 by a new
     * bus result.
     */
    private int mDefaultPosition;//默认显示第一个方案
    private TextView mTvCircumPrevious;
    private TextView mTvCircumNext;
    /**
     * The drive result and its first path. Both are set to null when a drive search starts, so the
     * detail button gives a no-result toast until the new answer arrives.
     */
    private DriveRouteResult mDriveRouteResult;
    private DrivePath mDrivePath;
    /**
     * The first walk path, cleared when a walk search starts. Only the path is kept, because the
     * walk detail screen receives nothing else.
     */
    private WalkPath mWalkPath;
    /**
     * Set to 0, 1 or 2 by the car, bus and walk buttons, and back to 0 by showBottomDetail. The
     * right toolbar text dispatches on it.
     */
    private int mDetailType = 0;//默认显示驾车路线
    /**
     * The search box. The refresh buttons read it too, not only the keyboard search action.
     */
    private EditText mEtSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_circum_service);
        try {
            // The order of these calls matters. setLocationData uses the mAMap that initAmap
            // creates, and initIntent's searches need both mRouteSearch and mLocationLatLonPoint.
            initAmap(savedInstanceState);
        } catch (AMapException e) {
            // If map setup throws, only the stack trace is printed and startup goes on.
            e.printStackTrace();
        }
        setLocationData();
        initIntent();
        // initView runs after initIntent so the search box can be filled with the mKeyWord read
        // from the intent.
        initView();
        // The first panel is the detail panel for a recommended place and the list otherwise. It
        // opens without the back-to-list control.
        showDetailOrList(mIsRecommend, false);

    }

    private void initView() {
        //标题栏
        CommonToolbar commonToolbar = findViewById(R.id.tital_layout);
        commonToolbar.mTitleTv.setText(R.string.map_circum_tital);
        commonToolbar.mBackRl.setOnClickListener(this);
        // The toolbar's right-hand text becomes the route-detail button. It stays unclickable
        // until a route callback gets at least one path.
        mShowDetail = commonToolbar.mCompleteTv;
        mShowDetail.setText(R.string.map_consult_answer);
        mShowDetail.setOnClickListener(this);
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX.
        mShowDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_26px));
        mShowDetail.setClickable(false);
        mEtSearchText = findViewById(R.id.input_edittext);
        mEtSearchText.setText(mKeyWord);
        mEtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mEtSearchText.getText().toString().trim();
                    // The search runs when StringUtil.isValidate returns false for the trimmed
                    // text. Otherwise a toast is shown and the box goes back to mKeyWord.
                    if (!StringUtil.isValidate(keyWord)) {
                        // A typed search leaves recommend mode, so its results build the list
                        // instead of picking the first place.
                        mIsRecommend = false;
                        // The old route and markers are removed at once, before the asynchronous
                        // results arrive.
                        mAMap.clear();
                        doSearchQuery(keyWord);
                        showDetailOrList(mIsRecommend, true);
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden so the list that comes back is not covered.
                        imm.hideSoftInputFromWindow(mEtSearchText.getWindowToken(), 0);
                    } else {
                        IcityToast.getInstance().showToastShort(CircumServiceActivity.this,
                                getString(R.string.map_peripheral_search_empty));
                        mEtSearchText.setText(mKeyWord);
                    }
                }
                return false;
            }
        });
        //详情
        mLlPoiDetail = findViewById(R.id.poi_detail);
        mTvPoiName = findViewById(R.id.poi_name);
        mTvPoiAddress = findViewById(R.id.poi_address);
        mTvPoiPhone = findViewById(R.id.tv_poi_phone);

        //车公交步行
        mLlCircumCar = findViewById(R.id.ll_peripheral_car);
        mLlCircumBus = findViewById(R.id.ll_peripheral_bus);
        mLlCircumWalk = findViewById(R.id.ll_peripheral_walk);
        mLlCircumCar.setOnClickListener(this);
        mLlCircumBus.setOnClickListener(this);
        mLlCircumWalk.setOnClickListener(this);

        mLlGoBackList = findViewById(R.id.ll_peripheral_back);
        mLlGoBackList.setOnClickListener(this);
        //列表
        mLlCircumBottom = findViewById(R.id.ll_peripheral_bottom);
        mRvCircumBottom = findViewById(R.id.rv_circum_bottom);
        mRvCircumBottom.setHasFixedSize(true);//对大小不敏感
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvCircumBottom.setLayoutManager(layoutManager);
        mLlForDetail = findViewById(R.id.ll_peripheral_bottom_for_detail);
        // The bottom bar starts in list layout. showDetailOrList switches these two containers
        // later.
        mLlForDetail.setVisibility(View.GONE);
        mLlForList = findViewById(R.id.ll_peripheral_bottom_for_list);
        mLlForList.setVisibility(View.VISIBLE);

        mIvCircumLocation = findViewById(R.id.iv_peripheral_location);
        mIvCircumRefreshXin = findViewById(R.id.iv_peripheral_shuaxin);
        mIvCircumLocation.setOnClickListener(this);
        mIvCircumRefreshXin.setOnClickListener(this);
        //下面定位和刷新
        mIvCircumLocationList = findViewById(R.id.iv_peripheral_location_list);
        mIvCircumRefreshList = findViewById(R.id.iv_peripheral_shuaxin_list);
        mIvCircumLocationList.setOnClickListener(this);
        mIvCircumRefreshList.setOnClickListener(this);
        //上一条，下一条
        mLlCircumNextAndPrevious = findViewById(R.id.ll_peripheral_next_previous);
        mTvCircumPrevious = findViewById(R.id.tv_peripheral_previous);
        mTvCircumNext = findViewById(R.id.tv_peripheral_next);
        mTvCircumPrevious.setOnClickListener(this);
        mTvCircumNext.setOnClickListener(this);
    }

    private void initAmap(Bundle savedInstanceState) throws AMapException {
        mMapView = findViewById(R.id.circum_service_amap);
        mMapView.onCreate(savedInstanceState);
        // getMap is fetched and the listeners attached only while mAMap is still null.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMapClickListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnInfoWindowClickListener(this);
            mAMap.setInfoWindowAdapter(this);
        }
        // One RouteSearch serves the bus, drive and walk queries. Each answer arrives in the
        // matching on…RouteSearched callback below.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    private void setLocationData() {
        // The real coordinates come from the user info in BaseApplication. The map is marked there
        // and centred at zoom level 14.
        double latitude = BaseApplication.getUserInfo().getRealLatitude();
        double longitude = BaseApplication.getUserInfo().getRealLongitude();
        mLocationLatLonPoint = new LatLonPoint(latitude, longitude);
        showLocationMarker(latitude, longitude);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));
    }

    private void showLocationMarker(double latitude, double longitude) {
        // An anchor of 0.5, 0.5 centres the icon on the position. This marker carries no object,
        // so onMarkerClick ignores taps on it. It is added again after each clear that should keep
        // the user visible.
        mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.poi_marker_pressed)))
                .position(new LatLng(latitude, longitude)));
    }

    //判断请求类型，显示方案
    private void initIntent() {
        Intent intent = getIntent();
        mKeyWord = intent.getStringExtra("keyWord");
        mIsRecommend = intent.getBooleanExtra("isRecommend", false);
        // In recommend mode the "poiItem" extra becomes mCurrentPoi and a drive route to it starts
        // at once. The keyword search runs only in the other mode.
        if (mIsRecommend) {
            mCurrentPoi = intent.getParcelableExtra("poiItem");
            //根据位置搜索路线
            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_DRIVE, 3);
        } else {
            doSearchQuery(mKeyWord);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(String keyWord) {
        // The progress dialog stays up until onPoiSearched hides it.
        showProgressDialog();
        // A new Query object each time keeps the equality check in onPoiSearched tied to this
        // request.
        mQuery = new PoiSearch.Query(keyWord, "", "");
        mQuery.setPageNum(0); //请求第几页（页码）
        // Only the first page is asked for, with at most 30 items.
        mQuery.setPageSize(30); // 设置每页最多返回多少条poiitem
        try {
            // If the constructor throws, only the trace is printed.
            mPoiSearch = new PoiSearch(this, mQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mPoiSearch.setOnPoiSearchListener(this);
        LatLonPoint llp = new LatLonPoint(mLocationLatLonPoint.getLatitude(), mLocationLatLonPoint.getLongitude());
        // The search is limited to a 3000 m radius around the user's position. The true flag asks
        // for the results in distance order.
        mPoiSearch.setBound(new PoiSearch.SearchBound(llp, 3000, true));//设置周边搜索的中心点以及区域
        mPoiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is hidden on every outcome, including failures.
        hideProgressDialog();
        // Only result code 1000 counts as success. Every other code, and a missing result or
        // query, gives a no-result toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // A result for any query other than the latest mQuery is dropped silently.
                if (result.getQuery().equals(mQuery)) {
                    ArrayList<PoiItem> poiItems = result.getPois();
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();
                    // mPoiItems is replaced only by a non-empty list. With no POIs, suggested
                    // cities are shown if there are any, and otherwise a no-result toast.
                    if (poiItems != null && poiItems.size() > 0) {
                        mPoiItems = poiItems;
                        // A fresh adapter is set for each result set, holding the new mPoiItems.
                        GuessLikeAdapter adapter = new GuessLikeAdapter(this, false);
                        mRvCircumBottom.setAdapter(adapter);
                        adapter.setData(mPoiItems);
                        adapter.setOnItemClickListener(new GuessLikeAdapter.OnItemClickListener() {
                            @Override
                            public void onclick(int pos) {
                                // pos indexes mPoiItems, the same list the adapter was given.
                                // Picking an item opens its detail with the back control and a
                                // drive route.
                                mCurrentPoi = mPoiItems.get(pos);
                                showDetailOrList(true, true);
                                //根据位置搜索路线
                                searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_DRIVE, 3);
                            }
                        });
                        if (mPoiOverlay != null) {
                            mPoiOverlay.removeFromMap();
                        }
                        // In recommend mode, for example after a refresh, the first, nearest
                        // result becomes the current place and is shown in detail without the back
                        // control.
                        if (mIsRecommend) {//判断搜索来源是真推荐，还是搜索
                            mCurrentPoi = mPoiItems.get(0);
                            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_DRIVE, 3);
                            showDetailOrList(true, false);

                        } else {
                            // The map is always cleared; the list is shown only when the list
                            // panel is hidden, for example after a route was drawn.
                            mAMap.clear();
                            if (mLlCircumBottom.getVisibility() != View.VISIBLE) {
                                showDetailOrList(false, true);
                            }
                            // The markers are drawn after the clear. The location marker is added
                            // again because clear removed it, and zoomToSpan fits the camera to
                            // the POIs.
                            mPoiOverlay = new MyPoiOverlay(this, mAMap, mPoiItems);
                            mPoiOverlay.addToMap();
                            showLocationMarker(mLocationLatLonPoint.getLatitude(), mLocationLatLonPoint.getLongitude());
                            mPoiOverlay.zoomToSpan();
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        // The suggested cities appear only in a toast. The list and the markers
                        // are left as they were.
                        showSuggestCity(suggestionCities);
                    } else {
                        IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                    }
                }
            } else {
                IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
            }
        } else {
            IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
        }
    }

    private void showDetailOrList(boolean isDetail, boolean isBack) {
        // The previous/next bar is always hidden here, so the bus button has to show it again.
        mLlCircumNextAndPrevious.setVisibility(View.GONE);
        // Detail mode needs mCurrentPoi to be set. isBack affects only this branch, where it
        // decides whether the back-to-list control appears.
        if (isDetail) {
            mShowDetail.setVisibility(View.VISIBLE);
            mLlPoiDetail.setVisibility(View.VISIBLE);
            mLlCircumBottom.setVisibility(View.GONE);
            showBottomDetail(mCurrentPoi);

            mLlForDetail.setVisibility(View.VISIBLE);
            mLlForList.setVisibility(View.GONE);
            if (isBack) {
                mLlGoBackList.setVisibility(View.VISIBLE);
            } else {
                mLlGoBackList.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE, not GONE, keeps the toolbar's layout stable while the route button is
            // hidden in list mode.
            mShowDetail.setVisibility(View.INVISIBLE);
            mLlPoiDetail.setVisibility(View.GONE);
            mLlCircumBottom.setVisibility(View.VISIBLE);

            mLlForDetail.setVisibility(View.GONE);
            mLlForList.setVisibility(View.VISIBLE);

            // List mode adds a location marker without clearing the map, so callers that cleared
            // the map get the user's position back.
            showLocationMarker(mLocationLatLonPoint.getLatitude(), mLocationLatLonPoint.getLongitude());
        }
    }

    private void showBottomDetail(PoiItem poi) {
        mTvPoiName.setText(poi.getTitle());
        // The arguments fill R.string.map_peripheral_hint in this order: distance, province, city,
        // district name, then snippet. The resource's placeholders must follow the same order.
        mTvPoiAddress.setText(String.format(getString(R.string.map_peripheral_hint), poi.getDistance(),
                poi.getProvinceName(), poi.getCityName(), poi.getAdName(), poi.getSnippet()));
        // The phone number is shown when StringUtil.isValidate returns false for it. Otherwise a
        // fixed placeholder text is shown.
        if (!StringUtil.isValidate(poi.getTel())) {
            mTvPoiPhone.setText(poi.getTel());
        } else {
            mTvPoiPhone.setText("无");
        }
        // Opening a place always resets the transport choice to car and highlights that button,
        // matching the drive search the callers start next.
        mDetailType = 0;
        mLlCircumCar.setBackgroundResource(R.color.color_EEEEEE);
        mLlCircumBus.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
        mLlCircumWalk.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
    }

    /**
     * Despite its name, start is the destination. The route always runs from mLocationLatLonPoint
     * to it, and the third argument is passed on as the mode of whichever query is built.
     */
    private void searchRouteResult(LatLonPoint start, int routeType, int drivingSingleDefault) {
        showProgressDialog();
        LatLonPoint fromLatLonPoint = mLocationLatLonPoint;
        LatLonPoint toLatLonPoint = start;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLonPoint, toLatLonPoint);

        if (routeType == ROUTE_TYPE_BUS) {
            // The bus result is cleared so the detail button gives a no-result toast while the
            // search is in progress.
            mBusRouteResult = null;
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, drivingSingleDefault,
                    BaseApplication.getUserInfo().getRealCityCode(), 0);// 公交查询条件
            mRouteSearch.calculateBusRouteAsyn(query);
        } else if (routeType == ROUTE_TYPE_DRIVE) {
            mDriveRouteResult = null;
            mDrivePath = null;
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    drivingSingleDefault, null, null, "");// 驾车查询条件
            mRouteSearch.calculateDriveRouteAsyn(query);
        } else if (routeType == ROUTE_TYPE_WALK) {
            mWalkPath = null;
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, drivingSingleDefault);
            mRouteSearch.calculateWalkRouteAsyn(query);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        hideProgressDialog();
        // The map is cleared before the result code is checked. A code other than 1000 ends the
        // callback with no message.
        mAMap.clear();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // A result with paths enables the detail button, which the toolbar setup left
                    // unclickable.
                    mShowDetail.setClickable(true);
                    mBusRouteResult = result;
                    // A new result always shows path 0; previous/next then move mBusPath on.
                    mDefaultPosition = 0;
                    mBusPath = mBusRouteResult.getPaths().get(0);
                    drawingBusRoute(mBusPath);
                } else {
                    IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                    // With no plans, the previous/next bar is hidden because there is nothing to
                    // page through.
                    mLlCircumNextAndPrevious.setVisibility(View.GONE);
                }
            } else {
                IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
            }
        }
    }

    private void drawingBusRoute(BusPath path) {
        // The path shown is the one the bus detail screen opens.
        mBusPath = path;
        // The start and target come from mBusRouteResult, so callers must store the result before
        // drawing any of its paths.
        BusRouteOverlay routeOverlay = new BusRouteOverlay(this, mAMap, path,
                mBusRouteResult.getStartPos(),
                mBusRouteResult.getTargetPos());

        // Node markers are shown, so the stops and transfers on the plan are visible.
        routeOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        hideProgressDialog();
        mAMap.clear();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mShowDetail.setClickable(true);
                    mDriveRouteResult = result;
                    // Only the first drive path is drawn and stored. It and the whole result are
                    // what DriveRouteDetailActivity receives.
                    mDrivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, mAMap, mDrivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    // Node icons are hidden and the line is drawn in one colour, without traffic
                    // colouring.
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                }
            } else {
                IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        hideProgressDialog();
        mAMap.clear();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mShowDetail.setClickable(true);
                    // Only the first walk path is kept. Its node markers are shown on the map.
                    mWalkPath = result.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, mAMap, mWalkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                }
            } else {
                IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, covering the toolbar, the transport buttons, paging,
        // locate, refresh, back-to-list and the route button.
        if (v.getId() == R.id.iv_common_back) {
            finish();
        } else if (v.getId() == R.id.ll_peripheral_car) {
            // The car, bus and walk branches each set mDetailType, highlight their own button and
            // start a new route search to mCurrentPoi.
            mDetailType = 0;
            //车公交步行
            mLlCircumCar.setBackgroundResource(R.color.color_EEEEEE);
            mLlCircumBus.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            mLlCircumWalk.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            mLlCircumNextAndPrevious.setVisibility(View.GONE);
            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_DRIVE, 3);
        } else if (v.getId() == R.id.ll_peripheral_bus) {
            mDetailType = 1;
            //车公交步行
            mLlCircumCar.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            mLlCircumBus.setBackgroundResource(R.color.color_EEEEEE);
            mLlCircumWalk.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            //上一条，下一条显示
            mLlCircumNextAndPrevious.setVisibility(View.VISIBLE);
            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_BUS, 0);
        } else if (v.getId() == R.id.ll_peripheral_walk) {
            mDetailType = 2;
            //车公交步行
            mLlCircumCar.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            mLlCircumBus.setBackgroundResource(R.drawable.map_selector_peripheral_bg);
            mLlCircumWalk.setBackgroundResource(R.color.color_EEEEEE);
            mLlCircumNextAndPrevious.setVisibility(View.GONE);
            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_WALK, 0);
        } else if (v.getId() == R.id.tv_peripheral_previous) {
            // For example, with 3 paths at position 2, previous draws path 1 and then path 0. At 0
            // the footer toast is shown instead.
            if (mBusRouteResult != null && mDefaultPosition > 0
                    && mDefaultPosition < mBusRouteResult.getPaths().size()) {
                // The map is cleared so only one plan is drawn at a time.
                mAMap.clear();
                mDefaultPosition--;
                drawingBusRoute(mBusRouteResult.getPaths().get(mDefaultPosition));
            } else {
                IcityToast.getInstance().showToastShort(this, getString(R.string.map_peripheral_footer));
            }
        } else if (v.getId() == R.id.tv_peripheral_next) {
            // With 3 paths, next moves from 0 to 1 to 2. At 2, which is size − 1, the footer toast
            // is shown. Before any bus result arrives, the null check also leads to the toast.
            if (mBusRouteResult != null && mDefaultPosition < mBusRouteResult.getPaths().size() - 1) {
                mAMap.clear();
                mDefaultPosition++;
                drawingBusRoute(mBusRouteResult.getPaths().get(mDefaultPosition));
            } else {
                IcityToast.getInstance().showToastShort(this, getString(R.string.map_peripheral_footer));
            }
        } else if (v.getId() == R.id.iv_peripheral_location
                || v.getId() == R.id.iv_peripheral_location_list) {
            // The camera animates to the user at zoom 18, tilt 0 and bearing 30, in the argument
            // order of CameraPosition.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition
                    (new CameraPosition(new LatLng(mLocationLatLonPoint.getLatitude(),
                            mLocationLatLonPoint.getLongitude()),
                            18, 0, 30));
            mAMap.animateCamera(cameraUpdate);
        } else if (v.getId() == R.id.iv_peripheral_shuaxin
                || v.getId() == R.id.iv_peripheral_shuaxin_list) {
            //刷新
            doSearchQuery(mEtSearchText.getText().toString().trim());
        } else if (v.getId() == R.id.ll_peripheral_back) {
            //返回列表
            showDetailOrList(false, true);
            // The drawn route is replaced by the markers of the last POI list, which must come
            // from an earlier successful search.
            resetMapMarker();
        } else if (v.getId() == R.id.comment_header_righttitle) {
            // The button stays disabled until onResume, so a second quick tap cannot open another
            // detail screen.
            mShowDetail.setClickable(false);
            Intent intent = new Intent();
            switch (mDetailType) {
                // Each case checks that its result has arrived for the current place.
                case 0:
                    if (mDrivePath != null) {
                        intent.setClass(CircumServiceActivity.this, DriveRouteDetailActivity.class);
                        // The log line records whether mDrivePath is null. Inside this branch it
                        // is always non-null.
                        LogProxy.i("DriveRouteActivit!!", "init: " + (mDrivePath == null));
                        intent.putExtra("drive_path", mDrivePath);
                        // DriveRouteDetailActivity receives the path under "drive_path" and the
                        // whole result under "drive_result".
                        intent.putExtra("drive_result", mDriveRouteResult);
                        startActivity(intent);
                    } else {
                        IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                    }
                    break;
                case 1:
                    if (mBusRouteResult != null) {
                        intent.setClass(CircumServiceActivity.this, BusRouteDetailActivity.class);
                        // mBusPath is whichever plan the previous/next buttons last drew, not
                        // always path 0.
                        intent.putExtra("bus_path", mBusPath);
                        intent.putExtra("bus_result", mBusRouteResult);
                        startActivity(intent);
                    } else {
                        IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                    }
                    break;
                case 2:
                    if (mWalkPath != null) {
                        intent.setClass(CircumServiceActivity.this, WalkRouteDetailActivity.class);
                        // The walk screen receives only the path, under "walk_path".
                        intent.putExtra("walk_path", mWalkPath);
                        startActivity(intent);
                    } else {
                        IcityToast.getInstance().showToastShort(CircumServiceActivity.this, getString(R.string.map_no_result));
                    }
                    break;
            }
        }
    }

    private void resetMapMarker() {
        // Everything is cleared first, including any route and the old location marker, so no
        // marker is drawn twice.
        mAMap.clear();
        mPoiOverlay = new MyPoiOverlay(this, mAMap, mPoiItems);
        mPoiOverlay.addToMap();
        showLocationMarker(mLocationLatLonPoint.getLatitude(), mLocationLatLonPoint.getLongitude());
        mPoiOverlay.zoomToSpan();
    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        // One line per suggested city, holding its name, city code and ad code, all joined into a
        // single short toast.
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        IcityToast.getInstance().showToastShort(CircumServiceActivity.this, infomation);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.setClickable(false);
        // Only markers that carry an object are handled, which leaves out the location marker, and
        // only outside recommend mode. The object is taken as the PoiItem to open in detail with a
        // drive route.
        if (!mIsRecommend && marker.getObject() != null) {
            mCurrentPoi = (PoiItem) marker.getObject();
            showDetailOrList(true, true);
            //根据位置搜索路线
            searchRouteResult(mCurrentPoi.getLatLonPoint(), ROUTE_TYPE_DRIVE, 3);
        }
        // Returning false lets the map go on with its default marker handling.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return null, so no custom info-window view is supplied.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 保存当前地图的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView's own state goes into the same bundle. initAmap passes that bundle back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 调用地图的生命周期管理接口
     */
    //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get each activity lifecycle call to run and release the map correctly.
        mMapView.onResume();
        if (mShowDetail != null) {
            // This re-enables the route button that was disabled on tap, once the user returns
            // from the detail screen.
            mShowDetail.setClickable(true);
        }
    }

    //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released with the activity. No other method here uses mMapView after this.
        mMapView.onDestroy();
    }

    @Override
    public String getTitleName() {
        // Supplies the title text for BaseActivity from the map_circumservice_title resource.
        return getString(R.string.map_circumservice_title);
    }
}
