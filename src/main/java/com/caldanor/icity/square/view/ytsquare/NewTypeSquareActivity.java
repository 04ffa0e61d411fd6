/*
 * Shows a square screen with two parts: a paged grid of the user's collected apps, eight per page,
 * and below it a sectioned grid of modules with two matching horizontal name bars for jumping
 * between sections. NewTypePresenterImpl owns the data. Element 0 of its SquareBean list holds the
 * collected apps, and elements 1 onward are modules. Fetches start from loadData, onRefresh, edit
 * cancel, collect failure or login, and each one is gated by mIsReloading; the presenter answers
 * through showAppLstByCityForSquare, refreshSquareList, refreshTopView and showCollectApp. Scroll
 * callbacks decide when the pinned name bar replaces the in-content one and which module is
 * highlighted.
 */
package com.caldanor.icity.square.view.ytsquare;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.widget.circleindicator.CircleIndicator;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.AutoHeightViewpager;
import com.caldanor.icity.square.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks, pull-to-refresh, section-list collect requests, content scrolling, login
 * changes, presenter callbacks and per-page edit actions (move to top, delete).
 */
public class NewTypeSquareActivity extends BaseActivity implements View.OnClickListener,
        ICitySwipeRefreshLayout.PullRefreshListener, NewApplicationAdapter.AddToCollectionListener, MyScrollView.ScrollViewListener
        , LoginUtil.LoginStateWatcher, SquareContract.NewTypeView, AppItemAdapter.EditListener {
    private boolean isNeedReload = false;
    private ICitySwipeRefreshLayout squareSwipeRefreshLayout;
    private LinearLayout squareBackBtn;
    private EditText squareSearch;
    private View failedView;
    private NewTypePresenterImpl squarePresenter;
    private NewApplicationAdapter applicationAdapter;
    private LinearLayout squareTitleSearch;
    private LinearLayout squareTitleEdit;
    private TextView mEditBtn;
    private AutoHeightViewpager mViewPager;
    private LinearLayout mMyApps;
    private LinearLayout mNoAppsLayout;
    private LinearLayout mMyAppsLayout;
    private CircleIndicator mCircleIndicator;
    /**
     * True while a presenter fetch is in flight, so overlapping requests are dropped. It is
     * cleared at the start of showAppLstByCityForSquare whatever the result.
     */
    private boolean mIsReloading;
    /**
     * Child index in applicationRecyclerView of each module's header, one per module in squareList
     * order from element 1.
     */
    private ArrayList<Integer> mNamePositionList = new ArrayList<>();
    private ArrayList<String> mModuleNameList = new ArrayList<>();
    /**
     * Number of four-wide grid rows each module's items fill; for example, 6 items give 2 rows.
     */
    private ArrayList<Integer> mChildNumList = new ArrayList<>();
    /**
     * Title height plus the measured height of the in-content name bar, in pixels; it is set only
     * after layout in the post() inside showAppLstByCityForSquare.
     */
    private int mNavagationHeight;
    /**
     * Status bar height plus a fixed title dimension; the name bar is treated as reaching the top
     * once its screen y is at or above this value.
     */
    private int mTitleHeight;
    private RecyclerView applicationRecyclerView;
    private MyScrollView mScrollView;
    /**
     * fixTopItems and rotateItems are parallel: index i in both is the tab for module i, so
     * highlighting always touches both lists together.
     */
    private ArrayList<RelativeLayout> fixTopItems = new ArrayList<>();
    private ArrayList<RelativeLayout> rotateItems = new ArrayList<>();
    /**
     * The "FixTop" views form the bar pinned under the title, shown only while scrolled; the
     * "Rotate" views form the bar that scrolls with the content.
     */
    private LinearLayout mLlNameFixTopLayout;
    private LinearLayout mLlNameFixTop;
    private LinearLayout mLlNameRotateLayout;
    private LinearLayout mLlNameRotate;
    private HorizontalScrollView mNaviScrollViewRotate;
    private HorizontalScrollView mNaviScrollViewFixtop;

    public static final int BANNER_INDICATOR = 0;
    public static final int ICONBOX_INDICATOR = 1;
    public static final int CARDS_INDICATOR = 2;
    /**
     * Last tab tapped in the in-content bar; it is reselected when the pinned bar appears so both
     * bars show the same tab.
     */
    private int mRotateClickPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The presenter must exist before initView and initData, because initData starts a fetch
        // through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_layout_activity_square_newtype);
        squarePresenter = new NewTypePresenterImpl(this);
        // Registered here and removed in onDestroy, so login changes reach this screen only while
        // it is alive.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        isCreate = true;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests focus for the title container on every resume; if focus landed on squareSearch,
        // its focus listener would open the search screen by itself.
        squareTitleSearch.isFocusableInTouchMode();
        squareTitleSearch.requestFocus();
    }


    private void initView() {
        squareBackBtn = (LinearLayout) findViewById(R.id.square_back_button);
        mEditBtn = (TextView) findViewById(R.id.title_edit_btn);
        mEditBtn.setOnClickListener(this);
        mNoAppsLayout = (LinearLayout) findViewById(R.id.no_app_layout);
        mMyAppsLayout = (LinearLayout)findViewById(R.id.my_apps_layout);
        squareBackBtn.setOnClickListener(this);
        squareTitleSearch = (LinearLayout) findViewById(R.id.square_title_search);
        squareTitleEdit = (LinearLayout) findViewById(R.id.square_title_edit);
        squareSearch = (EditText) findViewById(R.id.main_search_newtype);
        // The search field is never typed into here; gaining focus sends the user to the search
        // screen with type "home".
        squareSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ARouter.getInstance().build("/isearch/IcitySearchActivity")
                            .withString("type", "home").navigation();
                }
            }
        });
        findViewById(R.id.text_view_ok_newtype).setOnClickListener(this);
        findViewById(R.id.text_view_cancel_newtype).setOnClickListener(this);
        squareSwipeRefreshLayout = (ICitySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_square_newtype);
        squareSwipeRefreshLayout.setPullRefreshListener(this);
        // Stays hidden until the first successful load makes it visible; the failure path checks
        // this to decide whether to show the error view.
        squareSwipeRefreshLayout.setVisibility(View.GONE);
        mViewPager = (AutoHeightViewpager) findViewById(R.id.apps_viewpager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.apps_indicator);
        applicationRecyclerView = findViewById(R.id.recycler_view_application_newtype);
        // Nested scrolling is off so the outer MyScrollView does all vertical scrolling, which is
        // what onScrollChanged measures against.
        ViewCompat.setNestedScrollingEnabled(applicationRecyclerView,false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // Section headers (item view type 0) span all 4 columns, and app cells take 1. A module
        // with 6 apps therefore lays out as a header row plus rows of 4 and 2. getSpanSize reads
        // applicationAdapter, which is set before it is attached to this RecyclerView.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (applicationAdapter.getSectionItemViewType(position) != 0) {
                    return 1;
                }

                return 4;
            }
        });
        applicationRecyclerView.setLayoutManager(gridLayoutManager);
        failedView = (View) findViewById(R.id.web_fail_view_ll);
        findViewById(R.id.web_fail_loadingTv).setOnClickListener(this);
        mScrollView = (MyScrollView)findViewById(R.id.nested_scroll_view_content_newtype);
        mLlNameFixTopLayout = (LinearLayout)findViewById(R.id.modulename_topfix_layout);
        mLlNameRotateLayout = (LinearLayout) findViewById(R.id.modulename_rotate_layout);
        mLlNameRotate = (LinearLayout)findViewById(R.id.ll_modulename_rotate);
        mLlNameFixTop = (LinearLayout)findViewById(R.id.ll_modulename_topfix);
        mNaviScrollViewRotate = (HorizontalScrollView) findViewById(R.id.navi_scrollview_rotate);
        mNaviScrollViewFixtop = (HorizontalScrollView) findViewById(R.id.navi_scrollview_fixtop);
        mScrollView.setScrollViewListener(this);
        mMyApps = (LinearLayout)findViewById(R.id.apps_layout);
        // The my-apps block is shown only to logged-in users; onLoginStateChanged keeps this in
        // step later.
        if (LoginUtil.getInstance().isLogin()){
            mMyApps.setVisibility(View.VISIBLE);
        }else {
            mMyApps.setVisibility(View.GONE);
        }
        mTitleHeight = DeviceUtil.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.dp_98px);

    }


    private void initData() {
        // The dialog is hidden again in showAppLstByCityForSquare on every outcome.
        showProgressDialog();
        loadData();
    }


    /**
     * The first load uses getAppLstByCityForSquare, while refresh, cancel, failure and login paths
     * use getAppListFromNet. All of them share the mIsReloading guard.
     */
    private void loadData() {
        if (!mIsReloading){
            mIsReloading = true;
            squarePresenter.getAppLstByCityForSquare();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops LoginUtil from calling onLoginStateChanged on a destroyed activity.
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The ok button commits the edited collection, and cancel drops the edits; both leave edit
        // mode through addApp.
        if (i == R.id.text_view_ok_newtype) {
            addApp(true);
        } else if (i == R.id.text_view_cancel_newtype) {
            addApp(false);
        } else if (i == R.id.square_back_button) {
            finish();
        } else if (i == R.id.web_fail_loadingTv) {
            // Retries only when a network is available; otherwise it shows a short toast and keeps
            // the failure view.
            if (NetStateUtil.isNetworkAvailable(this)) {
                showProgressDialog();
                failedView.setVisibility(View.GONE);
                loadData();
            } else
                UIToolKit.getInstance().showToastShort(this, "当前网络不可用，请检查网络");
        } else if (i == R.id.title_edit_btn) {
            onEditClick();
        }
    }

    /**
     * Switches to edit mode: the title shows the ok/cancel row in place of back, search and edit.
     * The section adapter and every page's AppItemAdapter are told to show editing controls.
     */
    private void onEditClick() {
        squareBackBtn.setVisibility(View.GONE);
        squareSearch.setVisibility(View.GONE);
        squareTitleEdit.setVisibility(View.VISIBLE);
        mEditBtn.setVisibility(View.GONE);
        // Pull-to-refresh is blocked while editing so a reload cannot replace the list mid-edit;
        // addApp enables it again.
        squareSwipeRefreshLayout.setDisablePull(true);
        if (applicationAdapter != null){
            applicationAdapter.onEditState(true);
        }
        if (mViewPager != null){
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter instanceof AppPagerAdapter){
                ArrayList<RecyclerView> data = ((AppPagerAdapter) adapter).getData();
                if (data != null){
                    for (RecyclerView recyclerView:data){
                        RecyclerView.Adapter adapter1 = recyclerView.getAdapter();
                        if (adapter1 != null && adapter1 instanceof AppItemAdapter){
                            ((AppItemAdapter)adapter1).setEditing(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * Leaves edit mode, undoing each visibility and edit-state change made by onEditClick. It
     * reads element 0 of the presenter's list first, so that list must not be empty.
     */
    private void addApp(boolean isAdd) {
        ArrayList<SquareBean> squareList = squarePresenter.getSquareList();
        SquareBean squareBean = squareList.get(0);
        mEditBtn.setVisibility(View.VISIBLE);
        squareBackBtn.setVisibility(View.VISIBLE);
        squareSearch.setVisibility(View.VISIBLE);
        squareTitleEdit.setVisibility(View.GONE);
        squareSwipeRefreshLayout.setDisablePull(false);
        if (applicationAdapter != null){
            applicationAdapter.onEditState(false);
        }
        if (mViewPager != null){
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter instanceof AppPagerAdapter){
                ArrayList<RecyclerView> data = ((AppPagerAdapter) adapter).getData();
                if (data != null){
                    for (RecyclerView recyclerView:data){
                        RecyclerView.Adapter adapter1 = recyclerView.getAdapter();
                        if (adapter1 != null && adapter1 instanceof AppItemAdapter){
                            ((AppItemAdapter)adapter1).setEditing(false);
                        }
                    }
                }
            }
        }

        if (isAdd) {
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the collected app ids in their current order with commas and no trailing
            // separator; ids 3, 7, 9 give "3,7,9".
            for (int i = 0; i < squareBean.list.size(); i++) {
                if (i > 0)
                    stringBuilder.append(",");
                stringBuilder.append(squareBean.list.get(i).id);
            }
            squarePresenter.collectApp(stringBuilder.toString());
        }else {
            // Cancel discards the local order by fetching the collection again from the server.
            if (!mIsReloading){
                mIsReloading = true;
                squarePresenter.getAppListFromNet();
            }
        }

    }

    @Override
    public void showAppLstByCityForSquare(boolean isSucceed, ArrayList<SquareBean> squareList, String errorMsg) {
        // Cleared first so a later refresh or retry can start, even when this response was a
        // failure.
        mIsReloading = false;
        LogProxy.e("AAAAA", "showAppLstByCityForSquare--------------------->start");
        // An errorMsg of exactly "AAA" only stops the spinner and dialog; the current content
        // stays and no failure view appears.
        if (!TextUtils.isEmpty(errorMsg) && TextUtils.equals(errorMsg, "AAA")) {
            cancelRefresh();
            hideProgressDialog();
            return;
        }
        if (isSucceed && squareList != null && squareList.size() > 0) {
            squareSwipeRefreshLayout.setVisibility(View.VISIBLE);
            SquareBean squareBean = squareList.get(0);
            // The collected-apps pager is rebuilt only for a logged-in user; logged out, only the
            // module sections below are refreshed.
            if (LoginUtil.getInstance().isLogin()){
                if (squareBean.list.isEmpty()){
                    mNoAppsLayout.setVisibility(View.VISIBLE);
                    mMyAppsLayout.setVisibility(View.GONE);
                }else {
                    mNoAppsLayout.setVisibility(View.GONE);
                    mMyAppsLayout.setVisibility(View.VISIBLE);
                    //我的应用内容
                    int pageCount = squareBean.list.size()/8 + (squareBean.list.size() % 8 == 0?0:1);
                    ArrayList<ArrayList<SquareBean.SquareItemBean>> datas = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {
                        int start = i * 8;
                        // Only the last page ends at list size; with 17 apps the pages are [0,8),
                        // [8,16) and [16,17).
                        int end = (i + 1) < pageCount ? (i + 1) * 8 : squareBean.list.size();
                        List<SquareBean.SquareItemBean> squareItemBeans = squareBean.list.subList(start, end);
                        // Each slice is copied because a subList view stops working once its
                        // backing list is structurally changed, and the collection is changed by
                        // later add and remove calls.
                        ArrayList<SquareBean.SquareItemBean> squareItemBeans1 = new ArrayList<>(
                                squareItemBeans);
                        datas.add(squareItemBeans1);
                    }

                    ArrayList<RecyclerView> pages = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {
                        // Only the final page is created with isLast true.
                        if (i == pageCount - 1){
                            pages.add(createPagedView(datas.get(i),true,squareBean.type,i,false));
                        }else {
                            pages.add(createPagedView(datas.get(i),false,squareBean.type,i,false));
                        }
                    }

                    // The first load creates the pager adapter and binds the indicator; later
                    // loads keep that adapter and hand it the new pages.
                    PagerAdapter activeAdapter = mViewPager.getAdapter();
                    if (activeAdapter == null) {
                        AppPagerAdapter appPagerAdapter = new AppPagerAdapter(pages);
                        mViewPager.setAdapter(appPagerAdapter);
                        // Both branches do the same thing: the indicator is shown and bound for
                        // pageCount pages, with its observer following adapter changes.
                        if (pageCount>1){
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            mCircleIndicator.setViewPager(mViewPager, pageCount, 1);
                            appPagerAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                        }else {
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            mCircleIndicator.setViewPager(mViewPager, pageCount, 1);
                            appPagerAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                        }
                    } else {
                        // With several pages, the indicator count is updated, or the indicator is
                        // bound first if it has no pager yet. With one page, the pager goes back
                        // to page 0 and the count is set to 1.
                        if (pageCount > 1) {
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            if (mCircleIndicator.isHaveViewPager()){
                                mCircleIndicator.setCount(pageCount);
                            }else {
                                mCircleIndicator.setViewPager(mViewPager, pageCount, 1);
                                mViewPager.getAdapter().registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                            }
                        }else {
                            mViewPager.setCurrentItem(0);
                            mCircleIndicator.setCount(1);
                        }
                        if (activeAdapter instanceof AppPagerAdapter){
                            ((AppPagerAdapter)activeAdapter).refreshView(pages);
                        }
                    }
                }
            }
            // All navigation state and both tab bars are rebuilt from scratch on each load, so
            // modules never end up with duplicate tabs.
            mNamePositionList.clear();
            mModuleNameList.clear();
            mChildNumList.clear();
            fixTopItems.clear();
            rotateItems.clear();
            mLlNameFixTop.removeAllViews();
            mLlNameRotate.removeAllViews();
            //添加模块导航
            int beginPosition = 0;
            // Starts at 1 because element 0 is the collected-apps group, which has no tab.
            for (int i = 1;i<squareList.size();i++) {
                String name = squareList.get(i).name;
                mModuleNameList.add(name);
                mNamePositionList.add(beginPosition);
                mChildNumList.add(squareList.get(i).list.size()%4==0?squareList.get(i).list.size()/4:squareList.get(i).list.size()/4+1);
                beginPosition = beginPosition+squareList.get(i).list.size()+1;
                // Inflated with the bar as parent but not attached, so the parent's layout params
                // apply; addView then attaches it.
                View inflate = LayoutInflater.from(this).inflate(R.layout.sq_modulename_item_layout,mLlNameFixTop,false);
                View inflate1 = LayoutInflater.from(this).inflate(R.layout.sq_modulename_item_layout,mLlNameRotate,false);
                mLlNameFixTop.addView(inflate);
                mLlNameRotate.addView(inflate1);
            }
            for (int i = 0;i<mModuleNameList.size();i++) {
                RelativeLayout navigationViewFixTop = (RelativeLayout) mLlNameFixTop.getChildAt(i);
                // The tab's id is set to its module index, and the click handlers read it back
                // through getId to know which module was tapped.
                navigationViewFixTop.setId(i);
                RelativeLayout navigationViewRotate = (RelativeLayout) mLlNameRotate.getChildAt(i);
                navigationViewRotate.setId(i);
                fixTopItems.add(navigationViewFixTop);
                rotateItems.add(navigationViewRotate);
                TextView tvFixTop = navigationViewFixTop.findViewById(R.id.module_item_name);
                TextView tvRotate = navigationViewRotate.findViewById(R.id.module_item_name);
                View dividerFixtop = (View)navigationViewFixTop.findViewById(R.id.module_item_divider);
                View dividerRotate = (View)navigationViewRotate.findViewById(R.id.module_item_divider);
                tvFixTop.setText(mModuleNameList.get(i));
                tvRotate.setText(mModuleNameList.get(i));
                // Pinned-bar taps select and scroll without recording the position, because this
                // bar is only visible while scrolled.
                navigationViewFixTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNavigationSelect(v.getId(),false);
                    }
                });
                navigationViewRotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNavigationSelect(v.getId(),false);
                        // Recorded so onScrollChanged can reselect this tab when the pinned bar
                        // appears.
                        mRotateClickPosition = v.getId();
                    }
                });

            }


            // The section adapter is created once and reused on reloads through setData.
            if (applicationAdapter == null) {
                applicationAdapter = new NewApplicationAdapter(this, squareList);
                applicationAdapter.setAddToCollectionListener(this);
                applicationRecyclerView.setAdapter(applicationAdapter);
            }else {
                applicationAdapter.setData(squareList);
            }

            //设置悬浮导航距离顶部的高度
            mLlNameRotateLayout.post(new Runnable() {
                @Override
                public void run() {
                        mNavagationHeight = mTitleHeight+mLlNameRotateLayout.getHeight();
                        // With no modules there is no last row count, so the margin is left
                        // unchanged.
                        if (mChildNumList.isEmpty()) {
                            return;
                        }
                        int height = DeviceUtil.getDeviceScreenHeight(NewTypeSquareActivity.this) - mNavagationHeight-getResources().getDimensionPixelOffset(R.dimen.dp_100px)*mChildNumList.get(mChildNumList.size()-1)-getResources().getDimensionPixelOffset(R.dimen.dp_80px);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)applicationRecyclerView.getLayoutParams();
                        layoutParams.bottomMargin = height;
                        applicationRecyclerView.setLayoutParams(layoutParams);

                }
            });
            //设置默认选中
            setNavigationSelect(0,true);
        } else {
            // On failure the error view appears only if nothing has loaded yet; otherwise the
            // earlier content stays visible.
            isNeedReload = true;
            if (squareSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
                failedView.setVisibility(View.VISIBLE);
                hideProgressDialog();
            }
        }
        // The dialog is hidden and the refresh spinner stopped on every outcome except the "AAA"
        // case, which returned earlier after doing the same.
        hideProgressDialog();
        LogProxy.e("AAAAA", "--------------------->start");
        cancelRefresh();
        LogProxy.e("AAAAA", "--------------------->end");
    }

    private void cancelRefresh() {
        if (squareSwipeRefreshLayout.isRefreshing()) {
            squareSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Updates the collected-apps pager after one app was added or removed; the presenter's list
     * already holds the new size. pageCountAddOld is the page count with one item fewer (the state
     * before an add), and pageCountAddNew is the count with one more (before a remove). Adding the
     * 9th app gives 2 and 1, so a page is added; adding the 10th gives 2 and 2, so the app goes
     * onto the last page.
     */
    @Override
    public void refreshSquareList(SquareBean.SquareItemBean newSquareItemBean, boolean isAdded) {
        // The section list is rebound first so its items reflect the changed collection.
        applicationAdapter.notifyDataSetChanged();
        ArrayList<SquareBean> squareList = squarePresenter.getSquareList();
        ArrayList<SquareBean.SquareItemBean> mList = squareList.get(0).list;
        int pageCountOrigin = mList.size() / 8 + (mList.size() % 8 == 0?0:1);
        // It stays -1 when the collection is empty; no page count before an add can equal that.
        int pageCountAddOld = -1;
        if (mList.size()>0){
            pageCountAddOld = (mList.size()-1)/8 + ((mList.size()-1)%8 == 0?0:1);
        }
        int pageCountAddNew = 0;
        if (mList.size() >= 0){
            pageCountAddNew = (mList.size()+1) /8 + ((mList.size()+1)%8==0?0:1);
        }
        if (isAdded) {
            // The first app went into an empty collection, so the grid replaces the empty layout
            // with one page that starts in editing state.
            if (pageCountOrigin == 1 && pageCountAddOld == 0){
                mNoAppsLayout.setVisibility(View.GONE);
                mMyAppsLayout.setVisibility(View.VISIBLE);
                PagerAdapter activeAdapter = mViewPager.getAdapter();
                ArrayList<RecyclerView> pageList = new ArrayList<>();
                ArrayList<SquareBean.SquareItemBean> temp = new ArrayList<SquareBean.SquareItemBean>();
                temp.add(newSquareItemBean);
                pageList.add(createPagedView(temp, true, squareList.get(0).type, 0,true));
                if (activeAdapter == null){
                    AppPagerAdapter appPagerAdapter = new AppPagerAdapter(pageList);
                    mViewPager.setAdapter(appPagerAdapter);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    mCircleIndicator.setViewPager(mViewPager, pageCountOrigin, 1);
                    appPagerAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                }else {
                    mCircleIndicator.setCount(1);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    if (activeAdapter instanceof AppPagerAdapter){
                        ((AppPagerAdapter)activeAdapter).refreshView(pageList);
                    }
                }

            }else if (pageCountOrigin == pageCountAddOld){
                if (mViewPager != null){
                    PagerAdapter adapter = mViewPager.getAdapter();
                    if (adapter != null && adapter instanceof AppPagerAdapter){
                        ArrayList<RecyclerView> data = ((AppPagerAdapter) adapter).getData();
                        if (data != null && !data.isEmpty()){
                            RecyclerView recyclerView = data.get(pageCountOrigin-1);
                            RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                            if (recyclerViewAdapter != null && recyclerViewAdapter instanceof AppItemAdapter){
                                ((AppItemAdapter)recyclerViewAdapter).addApp(newSquareItemBean);
                            }
                        }
                    }
                }
            }else {
                if (mViewPager != null){

                    PagerAdapter adapter = mViewPager.getAdapter();
                    if (adapter != null && adapter instanceof AppPagerAdapter){
                        ArrayList<SquareBean.SquareItemBean> tempNewList = new ArrayList<>();
                        tempNewList.add(newSquareItemBean);
                        AppPagerAdapter appPagerAdapter = (AppPagerAdapter)adapter;
                        ArrayList<RecyclerView> data = appPagerAdapter.getData();
                        RecyclerView.Adapter lastAdapter = data.get(data.size() - 1).getAdapter();
                        if (lastAdapter instanceof AppItemAdapter){
                            ((AppItemAdapter)lastAdapter).setmLast(false);
                        }
                        data.add(createPagedView(tempNewList,true,squareList.get(0).type,pageCountOrigin-1,true));
                        mCircleIndicator.setVisibility(View.VISIBLE);
                        mCircleIndicator.setCount(pageCountOrigin);
                        appPagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(pageCountOrigin-1);
                    }
                }
            }
        } else {
            //删除应用
            if (pageCountOrigin == 0){//没有应用
                mNoAppsLayout.setVisibility(View.VISIBLE);
                mMyAppsLayout.setVisibility(View.GONE);
                PagerAdapter adapter = mViewPager.getAdapter();
                if (adapter != null){
                    mCircleIndicator.setCount(0);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    if (adapter instanceof AppPagerAdapter){
                        ((AppPagerAdapter)adapter).refreshView(new ArrayList<RecyclerView>());
                    }
                }

            }else {
                //刷新数据
                ArrayList<ArrayList<SquareBean.SquareItemBean>> datas = new ArrayList<>();
                // Re-slices the collection into pages of 8, as on a full load, so items shift
                // forward across pages after a removal.
                for (int i = 0; i < pageCountOrigin; i++) {
                    int start = i * 8;
                    int end = (i + 1) < pageCountOrigin ? (i + 1) * 8 : mList.size();
                    List<SquareBean.SquareItemBean> squareItemBeans = mList.subList(start, end);
                    ArrayList<SquareBean.SquareItemBean> squareItemBeans1 = new ArrayList<>(
                            squareItemBeans);
                    datas.add(squareItemBeans1);
                }

                // The page count is the same, so each existing page gets its new slice; with 12
                // apps left, page 0 keeps 8 and page 1 gets the remaining 4. This relies on the
                // pager holding exactly pageCountOrigin pages.
                if (pageCountOrigin == pageCountAddNew){//页数没变
                    if (mViewPager != null){
                        PagerAdapter adapter = mViewPager.getAdapter();
                        if (adapter != null && adapter instanceof AppPagerAdapter){
                            ArrayList<RecyclerView> data = ((AppPagerAdapter) adapter).getData();
                            if (data != null && !data.isEmpty()) {
                                for (int i = 0; i < data.size(); i++) {
                                    RecyclerView recyclerView = data.get(i);
                                    RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                                    ArrayList<SquareBean.SquareItemBean> temp = datas.get(i);
                                    if (recyclerViewAdapter != null && recyclerViewAdapter instanceof AppItemAdapter){

                                        ((AppItemAdapter)recyclerViewAdapter).setmLIst(temp);
                                    }
                                }
                            }
                        }
                    }

                }else {//页数变化
                    if (mViewPager != null){

                        PagerAdapter adapter = mViewPager.getAdapter();
                        if (adapter != null && adapter instanceof AppPagerAdapter){
                            AppPagerAdapter appPagerAdapter = (AppPagerAdapter)adapter;
                            ArrayList<RecyclerView> data = appPagerAdapter.getData();
                            // Removing from 9 to 8 apps makes the last page empty, so it is
                            // dropped. The pages left get fresh slices, and the new final page is
                            // flagged last.
                            data.remove(data.size()-1);
                            if (data != null && !data.isEmpty()) {
                                for (int i = 0; i < data.size(); i++) {
                                    RecyclerView recyclerView = data.get(i);
                                    RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                                    ArrayList<SquareBean.SquareItemBean> temp = datas.get(i);
                                    if (recyclerViewAdapter != null && recyclerViewAdapter instanceof AppItemAdapter){

                                        ((AppItemAdapter)recyclerViewAdapter).setmLIst(temp);
                                        if (i == data.size() -1 ){
                                            ((AppItemAdapter) recyclerViewAdapter).setmLast(true);
                                        }
                                    }
                                }
                                mCircleIndicator.setCount(pageCountOrigin);
                                appPagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-slices the collection into pages of 8 after an app was moved to the top, and gives each
     * page its new slice through refreshTop. It returns early when the presenter has no list.
     */
    @Override
    public void refreshTopView(SquareBean.SquareItemBean topSquareItemBean) {
        ArrayList<SquareBean> squareList = squarePresenter.getSquareList();
        if (squareList == null || squareList.isEmpty())
            return;
        SquareBean squareBean = squareList.get(0);
        ArrayList<SquareBean.SquareItemBean> mList = squareBean.list;
        if (mViewPager != null){
            PagerAdapter adapter = mViewPager.getAdapter();
            int pageCount = mList.size() / 8 + (mList.size() % 8 == 0?0:1);
            ArrayList<ArrayList<SquareBean.SquareItemBean>> datas = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                int start = i * 8;
                int end = (i + 1) < pageCount ? (i + 1) * 8 : mList.size();
                List<SquareBean.SquareItemBean> squareItemBeans = mList.subList(start, end);
                ArrayList<SquareBean.SquareItemBean> squareItemBeans1 = new ArrayList<>(
                        squareItemBeans);
                datas.add(squareItemBeans1);
            }
            if (adapter != null && adapter instanceof AppPagerAdapter){
                ArrayList<RecyclerView> data = ((AppPagerAdapter) adapter).getData();
                if (data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        RecyclerView recyclerView = data.get(i);
                        RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                        ArrayList<SquareBean.SquareItemBean> temp = datas.get(i);
                        if (recyclerViewAdapter != null && recyclerViewAdapter instanceof AppItemAdapter){

                            ((AppItemAdapter)recyclerViewAdapter).refreshTop(temp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showCollectApp(final boolean isSucceed, String message) {
        // The presenter's message is always shown. On failure the collection is fetched again so
        // the screen goes back to the server's order.
        UIToolKit.getInstance().showToastShort(this, message);
        if (!isSucceed) {
            if (!mIsReloading) {
                mIsReloading = true;
                squarePresenter.getAppListFromNet();
            }
        }
    }

    /**
     * Accepts a collect request from the section list only while the collection is below its
     * limit; at the limit a toast shows the maximum.
     */
    @Override
    public void addToCollection(SquareBean.SquareItemBean squareItemBean) {
        ArrayList<SquareBean> squareList = squarePresenter.getSquareList();
        SquareBean squareBean = squareList.get(0);
        // A missing appCount defaults to "4" and is written back to the shared bean. Otherwise
        // appCount must be a decimal integer string for parseInt.
        if (TextUtils.isEmpty(squareBean.appCount)) {
            squareBean.appCount = "4";
        }
        // With a limit of 4, a fifth app is refused once 4 are already collected.
        if (squareBean.list.size() < Integer.parseInt(squareBean.appCount)) {
            squarePresenter.addToCollection(squareItemBean);
        } else {
            UIToolKit.getInstance().showToastShort(this, "最多收藏" + squareBean.appCount + "个应用");
        }
    }


    @Override
    public void onRefresh() {
        if (!mIsReloading){
            mIsReloading = true;
            squarePresenter.getAppListFromNet();
        }
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onStartPull() {
        // The pinned bar is hidden as soon as a pull starts, so it does not float over the refresh
        // indicator.
        if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE){
            mLlNameFixTopLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The pinned bar is shown once the in-content bar's screen y reaches mTitleHeight. Its tab
        // is reselected after layout through post(), and the bar hides again when scrolled back.
        int[] rotateLocation = new int[2];
        mLlNameRotateLayout.getLocationOnScreen(rotateLocation);
        if (rotateLocation[1]<=mTitleHeight){
            if (mLlNameFixTopLayout.getVisibility() != View.VISIBLE) {
                mLlNameFixTopLayout.setVisibility(View.VISIBLE);
                mLlNameFixTopLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        setNavigationSelect(mRotateClickPosition,true);
                    }
                });

            }
        }else {
            if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
                mLlNameFixTopLayout.setVisibility(View.GONE);
            }
        }
        // A module is highlighted when mNavagationHeight lies between its header's screen y minus
        // dp_160px and its y plus rows×dp_200px. For a header at 900 with 2 rows (200 and 160 px),
        // the window is 740 to 1300. If more than one module matches, the last match stays
        // selected.
        for (int i = 0; i < mNamePositionList.size(); i++) {
            int position = mNamePositionList.get(i);
            int moduleItemPosition = getModuleItemPosition(position);
            if (mNavagationHeight < moduleItemPosition + getResources().getDimensionPixelOffset(R.dimen.dp_200px)*mChildNumList.get(i) && mNavagationHeight > (moduleItemPosition - getResources().getDimensionPixelOffset(R.dimen.dp_160px))) {
                setNavigationSelect(i,true);
            }
        }
    }

    /**
     * Highlights the tab at the given index in both bars, which needs both lists to hold that
     * index; otherwise nothing changes. A tap (isScroll false) also scrolls the content to that
     * module, and in every case both bars scroll horizontally to center the tab.
     */
    private void setNavigationSelect(int position,boolean isScroll) {
        if (position >= rotateItems.size() || position >= fixTopItems.size()) {
            return;
        }
        resetNavigationView();
        RelativeLayout navigationItemRotate = rotateItems.get(position);
        RelativeLayout navigationItemFixtop = fixTopItems.get(position);
        // Relies on the tab layout's child order: child 0 is the name TextView and child 1 the
        // underline view.
        TextView tvRotate = (TextView) navigationItemRotate.getChildAt(0);
        tvRotate.setTextColor(getResources().getColor(R.color.color_333333));
        tvRotate.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        TextView tvFixtop = (TextView) navigationItemFixtop.getChildAt(0);
        tvFixtop.setTextColor(getResources().getColor(R.color.color_333333));
        tvFixtop.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        navigationItemRotate.getChildAt(1).setVisibility(View.VISIBLE);
        navigationItemFixtop.getChildAt(1).setVisibility(View.VISIBLE);
        // Scrolls so the module header lands just under the nav bar; every module after the first
        // gets dp_80px less scroll. A header at 1500 with nav 300 and dp_80px of 80 gives
        // scrollBy(0, 1120).
        if (!isScroll) {
            int moduleItemPosition = getModuleItemPosition(mNamePositionList.get(position));
            int y = 0;
            if (position == 0){
                y = moduleItemPosition - mNavagationHeight;
            }else {
                y = (moduleItemPosition - mNavagationHeight)-(getResources().getDimensionPixelOffset(R.dimen.dp_80px));
            }

            mScrollView.scrollBy(0,y);

        }
        // The tab's screen x is read from whichever bar is visible, so centering matches what the
        // user sees.
        int[] location = new int[2];
        if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE){
            navigationItemFixtop.getLocationOnScreen(location);
        }else {
            navigationItemRotate.getLocationOnScreen(location);

        }
        // center the selected item horizontally in both navigation bars
        float v = location[0] - (DeviceUtil.getDeviceScreenWidth(this) / 2 - navigationItemRotate.getWidth() / 2);
        // Both bars use the same offset computed from the rotate tab's width. On a 1080 screen, a
        // 200-wide tab at x 800 gives 800 - (540 - 100) = 360.
        mNaviScrollViewRotate.smoothScrollBy((int)(v),0);
        mNaviScrollViewFixtop.smoothScrollBy((int)(v),0);

    }

    /**
     * Returns the screen y of the child at that index in applicationRecyclerView. When no child
     * exists there, the array stays zeroed, so the result is 0.
     */
    private int getModuleItemPosition(int position) {
        View childAt = applicationRecyclerView.getChildAt(position);
        int[] location = new int[2];
        if (childAt != null) {
            childAt.getLocationOnScreen(location);
        }
        return location[1];
    }

    @Override
    public void onLoginStateChanged(boolean login) {
        // Visibility follows the current login state, but a reload is requested only on login, not
        // on logout.
        if (LoginUtil.getInstance().isLogin()){
            mMyApps.setVisibility(View.VISIBLE);
        }else {
            mMyApps.setVisibility(View.GONE);
        }
        if (login) {
            if (!mIsReloading) {
                mIsReloading = true;
                squarePresenter.getAppListFromNet();
            }
        }
    }
    /**
     * Builds one pager page: a 4-column grid of up to 8 apps whose adapter knows whether it is the
     * last page, its type, its page index and whether editing is on. Edit actions on the page come
     * back to this activity.
     */
    private RecyclerView createPagedView(ArrayList<SquareBean.SquareItemBean> squareItemBeans,boolean isLast,String type,int position,boolean isEditing) {
        RecyclerView contentView = (RecyclerView)LayoutInflater.from(this).inflate(R.layout.layout_single_recyclerview, null);
        // The layout manager is added only when the inflated layout did not supply one.
        if (contentView.getLayoutManager() == null){
            contentView.setLayoutManager(new GridLayoutManager(this, 4));
            ViewCompat.setNestedScrollingEnabled(contentView, false);
        }
        AppItemAdapter appAdapter = new AppItemAdapter(isLast,type,position);
        appAdapter.setmLIst(squareItemBeans);
        appAdapter.setEditStatus(isEditing);
        contentView.setAdapter(appAdapter);
        appAdapter.setmEditListener(this);
        return contentView;
    }

    @Override
    public String getTitleName() {
        return "新版广场";
    }

    @Override
    public Context getViewContext() {
        return this;
    }


    /**
     * Returns every tab in both bars to the unselected style: color_999999 text at 15sp, with the
     * underline INVISIBLE so it still takes space and tab widths stay the same.
     */
    private void resetNavigationView() {
        for (int i = 0; i < fixTopItems.size(); i++) {

            RelativeLayout navigationItemRotate = rotateItems.get(i);
            RelativeLayout navigationItemFixtop = fixTopItems.get(i);
            TextView tvRotate = (TextView) navigationItemRotate.getChildAt(0);
            tvRotate.setTextColor(getResources().getColor(R.color.color_999999));
            tvRotate.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            TextView tvFixtop = (TextView) navigationItemFixtop.getChildAt(0);
            tvFixtop.setTextColor(getResources().getColor(R.color.color_999999));
            tvFixtop.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            navigationItemRotate.getChildAt(1).setVisibility(View.INVISIBLE);
            navigationItemFixtop.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A move-to-top tap on a page goes to the presenter, whose result is returned to the calling
     * AppItemAdapter.
     */
    @Override
    public SquareBean.SquareItemBean onTopClick(int position) {

        return squarePresenter.exchangeApp(position);

    }

    /**
     * A delete tap on a page asks the presenter to remove that app from the collection.
     */
    @Override
    public void onDeleteClick(int position, SquareBean.SquareItemBean itemBean) {
        if (squarePresenter != null){
            squarePresenter.removeFromCollection(itemBean);
        }
    }
}
