/*
 * Shows an app square: the signed-in user's collected apps in swipeable pages of eight, then a
 * four-column grid of app sections with a row of section-name tabs that scrolls with the content
 * and is pinned under the title once scrolled past. NewTypePresenterImpl supplies a list of groups
 * where index 0 is the collected group and each later entry is a section; its result arrives in
 * showAppLstByCityForSquare, which rebuilds the pages, tabs and grid. Add, remove, reorder and
 * delete actions from the adapters go to the presenter, which answers through refreshSquareList,
 * refreshTopView and showCollectApp. mIsReloading is set before each list request and cleared when
 * the list callback arrives, so at most one list request is in flight. Edit mode is entered from
 * the title bar, and leaving it either saves the collected ids or reloads the list.
 */
package com.caldanor.icity.square.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.widget.circleindicator.CircleIndicator;
import com.caldanor.icity.ib.IcityBaseFragment;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.ytsquare.AppItemAdapter;
import com.caldanor.icity.square.view.ytsquare.AppPagerAdapter;
import com.caldanor.icity.square.view.ytsquare.NewApplicationAdapter;
import com.caldanor.icity.square.view.ytsquare.NewTypePresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this ARouter path so other modules can open the fragment by route string
 * without referring to the class.
 */
@Route(path = "/square/SquareFragment")
public class SquareFragment extends IcityBaseFragment implements View.OnClickListener, ICitySwipeRefreshLayout.PullRefreshListener,
        NewApplicationAdapter.AddToCollectionListener, MyScrollView.ScrollViewListener, LoginUtil.LoginStateWatcher, SquareContract.NewTypeView,
        AppItemAdapter.EditListener {
    /**
     * Indicator style constants; ICONBOX_INDICATOR is the one this class passes to
     * CircleIndicator.setViewPager.
     */
    public static final int BANNER_INDICATOR = 0;
    public static final int CARDS_INDICATOR = 2;
    public static final int ICONBOX_INDICATOR = 1;
    /**
     * Passed as-is to enter edit mode and negated to leave it, so both directions share one
     * constant.
     */
    public static final boolean IS_EDITING_MODE = true;
    /**
     * Set to true when a list load fails or returns no groups.
     */
    private boolean isNeedReload = false;
    /**
     * Guard for list requests: set before each presenter list call and cleared at the start of
     * showAppLstByCityForSquare, so pull-to-refresh, retries, login changes and cancel cannot
     * stack requests.
     */
    private boolean mIsReloading;
    private ICitySwipeRefreshLayout squareSwipeRefreshLayout;//刷新控件
    private View failedView;
    private LinearLayout mMyApps;
    private LinearLayout mMyAppsLayout;
    private LinearLayout mNoAppsLayout;
    /**
     * Holds one RecyclerView page per eight collected apps; the pages are built by
     * createPagedView.
     */
    private AutoHeightViewpager mViewPager;
    private CircleIndicator mCircleIndicator;
    private RecyclerView applicationRecyclerView;//应用区域
    /**
     * Created on the first successful load and reused afterwards, so code paths that can run
     * earlier check it for null.
     */
    private NewApplicationAdapter applicationAdapter;
    private TextView mEditBtn;

    private NewTypePresenterImpl squarePresenter;//presenter

    private LinearLayout mLlNameFixTop, mLlNameFixTopLayout;//顶部栏item父布局
    private LinearLayout mLlNameRotate, mLlNameRotateLayout;//跟随滑动的栏目名称栏父布局
    private HorizontalScrollView mNaviScrollViewFixtop;//顶部栏
    private HorizontalScrollView mNaviScrollViewRotate;//跟随滑动的栏目名称栏
    private MyScrollView mScrollView;

    private LinearLayout squareTitleSearch;
    private LinearLayout squareTitleEdit;

    private EditText squareSearch;

    private LinearLayout squareBackBtn;
    /**
     * Adapter position of each section header in the grid; each section takes one header slot plus
     * one slot per app, so sections of 5 and 3 apps start at 0 and 6.
     */
    private ArrayList<Integer> mNamePositionList = new ArrayList<>();//栏目名称对应应用列表中的索引值
    private ArrayList<String> mModuleNameList = new ArrayList<>();//顶部栏目名的集合
    /**
     * Rows of four per section, rounded up: 5 apps give 2 rows, 8 apps give 2, 9 give 3.
     */
    private ArrayList<Integer> mChildNumList = new ArrayList<>();//每个栏目列子项的数量
    /**
     * Parallel to rotateItems and indexed by section; each tab's view id is set to that index so
     * click handlers can read it back.
     */
    private ArrayList<RelativeLayout> fixTopItems = new ArrayList<>();
    private ArrayList<RelativeLayout> rotateItems = new ArrayList<>();
    /**
     * Bottom edge of the title bar on screen, used as the line the name row must cross before the
     * pinned copy is shown.
     */
    private int mTitleHeight;//标题栏高度（含状态栏）

    /**
     * Title height plus the measured height of the name row; it is only known after layout, so it
     * is set inside a posted runnable.
     */
    private int mNavagationHeight;
    /**
     * Section last tapped in the scrolling name row, reselected when the pinned row appears so
     * both rows show the same tab.
     */
    private int mRotateClickPosition;

    public static SquareFragment newInstance() {

        return new SquareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before any view exists, and keeps this fragment as its
        // view for all callbacks.
        squarePresenter = new NewTypePresenterImpl(this);
        // Registered for login changes here and unregistered in onDestroy, so the watcher spans
        // the whole fragment lifetime rather than only the view's.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //把布局加载到view上
        View view = inflater.inflate(R.layout.sq_layout_activity_square_newtype, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData, because the load callback writes into them.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests focus for the title container; the search field opens the search screen
        // whenever it gains focus, so it has to lose focus for a later tap to fire that again.
        squareTitleSearch.isFocusableInTouchMode();
        squareTitleSearch.requestFocus();
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        squareBackBtn = view.findViewById(R.id.square_back_button);
        mEditBtn = view.findViewById(R.id.title_edit_btn);
        mEditBtn.setOnClickListener(this);
        mNoAppsLayout = view.findViewById(R.id.no_app_layout);
        mMyAppsLayout = view.findViewById(R.id.my_apps_layout);
        squareBackBtn.setOnClickListener(this);
        squareTitleSearch = view.findViewById(R.id.square_title_search);
        squareTitleEdit = view.findViewById(R.id.square_title_edit);
        squareSearch = view.findViewById(R.id.main_search_newtype);
        squareSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Navigation happens on gaining focus only, with type "home"; losing focus does
                // nothing.
                if(b){
                    ARouter.getInstance().build("/isearch/IcitySearchActivity")
                            .withString("type","home")
                            .navigation();
                }
            }
        });
        view.findViewById(R.id.text_view_ok_newtype).setOnClickListener(this);
        view.findViewById(R.id.text_view_cancel_newtype).setOnClickListener(this);

        //初始化刷新控件
        squareSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_square_newtype);
        //设置下拉刷新监听器
        squareSwipeRefreshLayout.setPullRefreshListener(this);
        // Content stays hidden until the first successful load; the failure path later reads this
        // visibility to decide whether to show the error view.
        squareSwipeRefreshLayout.setVisibility(View.GONE);

        //应用区域
        mViewPager = view.findViewById(R.id.apps_viewpager);
        mCircleIndicator = view.findViewById(R.id.apps_indicator);

        applicationRecyclerView = view.findViewById(R.id.recycler_view_application_newtype);
        // Nested scrolling is off so the outer MyScrollView scrolls the whole grid and its scroll
        // callback sees every movement.
        ViewCompat.setNestedScrollingEnabled(applicationRecyclerView, false);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 0 is a section header spanning all four columns; every other item
                // takes one cell. The lookup is only asked after setAdapter, so applicationAdapter
                // is set by then.
                return applicationAdapter.getSectionItemViewType(i) == 0 ? 4 : 1;
            }
        });
        applicationRecyclerView.setLayoutManager(manager);


        //展示加载失败的View
        failedView = view.findViewById(R.id.web_fail_view_ll);
        view.findViewById(R.id.web_fail_loadingTv).setOnClickListener(this);

        //最新滑动切换栏目的标头
        mScrollView = view.findViewById(R.id.nested_scroll_view_content_newtype);

        //固定顶部栏目名标头布局
        mLlNameFixTopLayout = view.findViewById(R.id.modulename_topfix_layout);

        //跟随滑动的栏目名标头布局
        mLlNameRotateLayout = view.findViewById(R.id.modulename_rotate_layout);

        //栏目名称的父布局
        mLlNameRotate = view.findViewById(R.id.ll_modulename_rotate);
        //固定顶部栏目名称父布局
        mLlNameFixTop = view.findViewById(R.id.ll_modulename_topfix);

        //跟随滑动的
        mNaviScrollViewRotate = view.findViewById(R.id.navi_scrollview_rotate);

        //固定顶部的
        mNaviScrollViewFixtop = view.findViewById(R.id.navi_scrollview_fixtop);
        // The scroll callback drives both the pinning of the name row and the automatic tab
        // selection.
        mScrollView.setScrollViewListener(this);

        mMyApps = view.findViewById(R.id.apps_layout);
        // The collected-apps area is shown only for a signed-in user; onLoginStateChanged repeats
        // this check later.
        if (LoginUtil.getInstance().isLogin()) {
            mMyApps.setVisibility(View.VISIBLE);
        } else {
            mMyApps.setVisibility(View.GONE);
        }
        // Title height includes the status bar, so it can be compared against on-screen
        // coordinates directly.
        mTitleHeight = DeviceUtil.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelOffset(R.dimen.dp_98px);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The progress dialog is hidden in showAppLstByCityForSquare, on success and failure
        // alike.
        showProgressDialog();
        loadData();
    }


    /**
     * 数据加载
     */
    private void loadData() {
        // The first load uses getAppLstByCityForSquare; later reloads call getAppListFromNet, and
        // both end in showAppLstByCityForSquare, which clears the flag.
        if (!mIsReloading) {
            mIsReloading = true;
            squarePresenter.getAppLstByCityForSquare();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // OK saves the collected list and cancel discards edits; both leave edit mode through
        // addApp.
        if (R.id.text_view_ok_newtype == viewId) {
            addApp(true);
        } else if (R.id.text_view_cancel_newtype == viewId) {
            addApp(false);
        } else if (R.id.square_back_button == viewId) {
            getActivity().onBackPressed();
        } else if (R.id.web_fail_loadingTv == viewId) {
            // A retry is attempted only with a network available; otherwise the error view stays
            // and a toast is shown.
            if (NetStateUtil.isNetworkAvailable(getActivity())) {
                showProgressDialog();
                failedView.setVisibility(View.GONE);
                loadData();
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "当前网络不可用，请检查网络");
            }
        } else if (R.id.title_edit_btn == viewId) {
            onEditClick();
        }
    }

    /**
     * Enters edit mode: swaps the title bar for the edit bar and turns pulling off so a refresh
     * cannot reload the list mid-edit.
     */
    private void onEditClick() {
        squareBackBtn.setVisibility(View.GONE);
        squareSearch.setVisibility(View.GONE);
        squareTitleEdit.setVisibility(View.VISIBLE);
        mEditBtn.setVisibility(View.GONE);
        squareSwipeRefreshLayout.setDisablePull(true);
        if (applicationAdapter != null) {
            applicationAdapter.onEditState(IS_EDITING_MODE);
        }
        // Each page of the pager has its own AppItemAdapter, so every page has to be switched
        // separately.
        if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter instanceof AppPagerAdapter) {
                ArrayList<RecyclerView> date = ((AppPagerAdapter) adapter).getData();
                if (date != null) {
                    for (RecyclerView child : date) {
                        RecyclerView.Adapter adapter1 = child.getAdapter();
                        if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                            ((AppItemAdapter) adapter1).setEditing(IS_EDITING_MODE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves edit mode and restores the normal title bar and pulling. It reads group 0 of the
     * presenter's list first, so it expects that list to hold at least one group.
     */
    private void addApp(boolean isNeedSaveApp) {
        ArrayList<SquareBean> list = squarePresenter.getSquareList();
        SquareBean squareBean = list.get(0);
        mEditBtn.setVisibility(View.VISIBLE);
        squareBackBtn.setVisibility(View.VISIBLE);
        squareSearch.setVisibility(View.VISIBLE);
        squareTitleEdit.setVisibility(View.GONE);
        squareSwipeRefreshLayout.setDisablePull(false);
        if (applicationAdapter != null) {
            applicationAdapter.onEditState(!IS_EDITING_MODE);
        }
        if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter instanceof AppPagerAdapter) {
                ArrayList<RecyclerView> date = ((AppPagerAdapter) adapter).getData();
                if (date != null) {
                    for (RecyclerView child : date) {
                        RecyclerView.Adapter adapter1 = child.getAdapter();
                        if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                            ((AppItemAdapter) adapter1).setEditing(!IS_EDITING_MODE);
                        }
                    }
                }
            }
        }
        // Saving sends the collected ids in their current order joined by commas, for example ids
        // 12, 7 and 30 become "12,7,30"; an empty list sends an empty string.
        if (isNeedSaveApp) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < squareBean.list.size(); i++) {
                if (i > 0) {
                    ids.append(",");
                }
                ids.append(squareBean.list.get(i).id);
            }
            squarePresenter.collectApp(ids.toString());
        } else {
            // Cancelling reloads from the network so the server's list replaces the locally edited
            // one.
            if (!mIsReloading) {
                mIsReloading = true;
                squarePresenter.getAppListFromNet();
            }
        }
    }

    /**
     * 获取应用列表的回调，设置数据
     *
     * @param success
     * @param squareList
     * @param msg
     */
    @Override
    public void showAppLstByCityForSquare(boolean success, ArrayList<SquareBean> squareList, String msg) {
        // Cleared before any early return so every path through this callback allows the next
        // request.
        mIsReloading = false;
        LogProxy.e("AAAAA", "showAppLstByCityForSquare--------------------->start");
        // When msg equals this exact marker text, only the spinners are stopped and no view is
        // touched.
        if (!TextUtils.isEmpty(msg) && TextUtils.equals(msg, "AAA")) {
            cancelRefresh();
            hideProgressDialog();
            return;
        }
        // Success needs at least one group; the first is the collected group and shows only when
        // signed in.
        if (success && squareList != null && squareList.size() > 0) {
            squareSwipeRefreshLayout.setVisibility(View.VISIBLE);
            SquareBean mySquare = squareList.get(0);
            if (LoginUtil.getInstance().isLogin()) {
                if (mySquare.list.isEmpty()) {
                    mNoAppsLayout.setVisibility(View.VISIBLE);
                    mMyAppsLayout.setVisibility(View.GONE);
                } else {
                    mNoAppsLayout.setVisibility(View.GONE);
                    mMyAppsLayout.setVisibility(View.VISIBLE);
                    // Page count is the app count divided by eight, rounded up: 17 apps give 2 + 1
                    // = 3 pages.
                    int pagesNum = mySquare.list.size() / 8 + (mySquare.list.size() % 8 == 0 ? 0 : 1);
                    List<List<SquareBean.SquareItemBean>> appList = new ArrayList<>();
                    for (int i = 0; i < pagesNum; i++) {
                        // Slices are copied into new lists; with 17 apps the pages hold [0,8),
                        // [8,16) and [16,17), and the last slice always ends at the list size.
                        appList.add(new ArrayList<>(mySquare.list.subList(i * 8, (i + 1 >= pagesNum ? mySquare.list.size() : (i + 1) * 8))));
                    }
                    ArrayList<RecyclerView> pageViews = new ArrayList<>();
                    for (int i = 0; i < pagesNum; i++) {
                        // Only the final page is built with isLast true.
                        if (i == pagesNum - 1) {
                            pageViews.add(createPagedView((ArrayList<SquareBean.SquareItemBean>) appList.get(i), true, mySquare.type, i, false));
                        } else {
                            pageViews.add(createPagedView((ArrayList<SquareBean.SquareItemBean>) appList.get(i), false, mySquare.type, i, false));
                        }
                    }

                    // On the first load the pager adapter is created and the indicator attached
                    // and subscribed to its changes; later loads reuse the adapter.
                    PagerAdapter adapter = mViewPager.getAdapter();
                    if (adapter == null) {
                        AppPagerAdapter pagerAdapter = new AppPagerAdapter(pageViews);
                        mViewPager.setAdapter(pagerAdapter);
                        if (pagesNum > 1) {
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            mCircleIndicator.setViewPager(mViewPager, pagesNum, ICONBOX_INDICATOR);
                            pagerAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                        } else {
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            mCircleIndicator.setViewPager(mViewPager, pagesNum, ICONBOX_INDICATOR);
                            pagerAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                        }
                    } else {
                        // With several pages the indicator is attached if not yet done, otherwise
                        // only its count changes; with one page the pager is moved back to page 0.
                        if (pagesNum > 1) {
                            mCircleIndicator.setVisibility(View.VISIBLE);
                            if (!mCircleIndicator.isHaveViewPager()) {
                                mCircleIndicator.setViewPager(mViewPager, pagesNum, ICONBOX_INDICATOR);
                                mViewPager.getAdapter().registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                            } else {
                                mCircleIndicator.setCount(pagesNum);
                            }
                        } else {
                            mViewPager.setCurrentItem(0);
                            mCircleIndicator.setCount(1);
                        }
                        // refreshView swaps in the newly built page views on the existing adapter.
                        if (adapter instanceof AppPagerAdapter) {
                            ((AppPagerAdapter) adapter).refreshView(pageViews);
                        }
                    }
                }
            }
            //清除数据
            mNamePositionList.clear();
            mModuleNameList.clear();
            mChildNumList.clear();
            fixTopItems.clear();
            rotateItems.clear();
            mLlNameFixTop.removeAllViews();
            mLlNameRotate.removeAllViews();

            int namePosition = 0;//当前的栏目在应用全局中的索引值
            //显示顶部栏目名
            for (int i = 1; i < squareList.size(); i++) {
                String squareName = squareList.get(i).name;
                mModuleNameList.add(squareName);
                mNamePositionList.add(namePosition);
                // Row count is the app count over four, rounded up.
                mChildNumList.add(squareList.get(i).list.size() % 4 == 0 ? squareList.get(i).list.size() / 4 : squareList.get(i).list.size() / 4 + 1);
                // The next header sits after this header and all its apps: a header at 0 with 5
                // apps puts the next one at 6.
                namePosition = namePosition + squareList.get(i).list.size() + 1;

                //把顶部栏和跟随滑动的栏目名item添加到父布局中
                View moduleItemView = (View) LayoutInflater.from(getActivity())
                        .inflate(R.layout.sq_modulename_item_layout, mLlNameFixTop, false);
                View bottomItemView = (View) LayoutInflater.from(getActivity())
                        .inflate(R.layout.sq_modulename_item_layout, mLlNameRotate, false);
                // One item is added to each row per section, so child i of both rows is section i.
                mLlNameFixTop.addView(moduleItemView);
                mLlNameRotate.addView(bottomItemView);
            }
            for (int i = 0; i < mModuleNameList.size(); i++) {
                RelativeLayout topItemLayout = (RelativeLayout) mLlNameFixTop.getChildAt(i);
                // Ids are set to the section index; the click handlers below read it back through
                // view.getId().
                topItemLayout.setId(i);
                RelativeLayout bottomItemLayout = (RelativeLayout) mLlNameRotate.getChildAt(i);
                bottomItemLayout.setId(i);
                fixTopItems.add(topItemLayout);
                rotateItems.add(bottomItemLayout);
                TextView topNameTv = (TextView) topItemLayout.findViewById(R.id.module_item_name);
                TextView bottomNameTv = (TextView) bottomItemLayout.findViewById(R.id.module_item_name);
                View topDivider = topItemLayout.findViewById(R.id.module_item_divider);
                View bottomDivider = bottomItemLayout.findViewById(R.id.module_item_divider);
                // Both rows get the same name so the pinned row mirrors the scrolling one.
                topNameTv.setText(mModuleNameList.get(i));
                bottomNameTv.setText(mModuleNameList.get(i));
                topItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setNavigationSelect(view.getId(), false);
                    }
                });
                bottomItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the scrolling row also records the section for reselection when
                        // the pinned row appears.
                        setNavigationSelect(view.getId(), false);
                        //维护栏目栏切换到点击的条目
                        mRotateClickPosition = view.getId();
                    }
                });

            }
            // The grid adapter is created once; later loads pass the new groups through setData.
            if (applicationAdapter == null) {
                applicationAdapter = new NewApplicationAdapter(getActivity(), squareList);
                applicationAdapter.setAddToCollectionListener(this);
                applicationRecyclerView.setAdapter(applicationAdapter);
            } else {
                applicationAdapter.setData(squareList);
            }
            //动态计算最后一项的底部高度
            mLlNameRotateLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Set here on every load, before the empty check, because onScrollChanged and
                    // setNavigationSelect read it.
                    mNavagationHeight = mTitleHeight + mLlNameRotateLayout.getHeight();
                    if (mChildNumList.isEmpty()) {
                        return;
                    }
                    // The bottom margin lets the last section scroll up to the navigation bar.
                    // With screen 1920, navigation height 300, a last section of 2 rows at 100 and
                    // a name row of 80, the margin is 1920 - 300 - 200 - 80 = 1340. It reads the
                    // last entry of mChildNumList, so it is skipped when there are no sections.
                    int intervalHeight = DeviceUtil.getDeviceScreenHeight(getActivity()) - mNavagationHeight -
                            getResources().getDimensionPixelOffset(R.dimen.dp_100px) * mChildNumList.get(mChildNumList.size() - 1)  //最后一个栏目的height
                            - getResources().getDimensionPixelOffset(R.dimen.dp_80px);//sectionName的Height
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            applicationRecyclerView.getLayoutParams();
                    // The margin computed above is written back through the same layout params
                    // object.
                    layoutParams.bottomMargin = intervalHeight;
                    applicationRecyclerView.setLayoutParams(layoutParams);
                }
            });
            // The first tab is selected by slide, which highlights it without scrolling the
            // content.
            if (!rotateItems.isEmpty()) {
                setNavigationSelect(0, true);
            }
        } else {
            // On failure the error view is shown only if content was never shown, so a failed
            // refresh keeps the previous content on screen.
            isNeedReload = true;
            if (squareSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
                failedView.setVisibility(View.VISIBLE);
                hideProgressDialog();
            }
        }
        // The progress dialog and the refresh animation are stopped on every path except the early
        // marker return, which stops them itself.
        hideProgressDialog();
        LogProxy.e("AAAAA", "--------------------->start");
        cancelRefresh();
        LogProxy.e("AAAAA", "--------------------->end");
    }

    //关闭刷新动画
    private void cancelRefresh() {
        // Only stops the animation if one is running.
        if (squareSwipeRefreshLayout.isRefreshing()) {
            squareSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshSquareList(SquareBean.SquareItemBean appBean, boolean isAddOrRemove) {
        // Called after the presenter has added or removed one collected app. It compares the
        // current page count with the count for one app fewer and for one app more to tell whether
        // the change opened or closed a page: adding the 9th app gives current 2 and before 1, so
        // a new page is made.
        applicationAdapter.notifyDataSetChanged();
        ArrayList<SquareBean> list = squarePresenter.getSquareList();
        ArrayList<SquareBean.SquareItemBean> applist = list.get(0).list;
        // Pages for the current size n, rounded up.
        int currentDataPages = applist.size() / 8 + (applist.size() % 8 == 0 ? 0 : 1);
        int beforeDataPages = -1;
        if (applist.size() > 0) {
            // Pages for n - 1, the size before an add; stays -1 when the list is empty.
            beforeDataPages = (applist.size() - 1) / 8 + ((applist.size() - 1) % 8 == 0 ? 0 : 1);
        }
        int afterDataPages = 0;
        if (applist.size() >= 0) {
            // Pages for n + 1, the size before a remove: after removing down to 8 apps this is 2
            // while current is 1.
            afterDataPages = (applist.size() + 1) / 8 + ((applist.size() + 1) % 8 == 0 ? 0 : 1);
        }

        //数据添加
        if (isAddOrRemove) {
            // The first app was added: n is 1 and the count before was 0, so the empty layout is
            // replaced by a single page holding the new app in editing state.
            if (currentDataPages == 1 && beforeDataPages == 0) {
                mNoAppsLayout.setVisibility(View.GONE);
                mMyAppsLayout.setVisibility(View.VISIBLE);
                PagerAdapter pagerAdapter = mViewPager.getAdapter();
                ArrayList<RecyclerView> pageViews = new ArrayList<>();
                List<SquareBean.SquareItemBean> list1 = new ArrayList<>();
                list1.add(appBean);
                pageViews.add(createPagedView((ArrayList<SquareBean.SquareItemBean>) list1, true, list.get(0).type, 0, IS_EDITING_MODE));
                if (pagerAdapter == null) {
                    AppPagerAdapter adapter = new AppPagerAdapter(pageViews);
                    mViewPager.setAdapter(adapter);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    mCircleIndicator.setViewPager(mViewPager, currentDataPages, ICONBOX_INDICATOR);
                    adapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
                } else {
                    mCircleIndicator.setCount(1);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    if (pagerAdapter instanceof AppPagerAdapter) {
                        ((AppPagerAdapter) pagerAdapter).refreshView(pageViews);
                    }
                }
            } else if (currentDataPages == beforeDataPages) {
                if (mViewPager != null) {
                    PagerAdapter pagerAdapter = mViewPager.getAdapter();
                    if (pagerAdapter != null && pagerAdapter instanceof AppPagerAdapter) {
                        ArrayList<RecyclerView> date = ((AppPagerAdapter) pagerAdapter).getData();
                        if (date != null && !date.isEmpty()) {
                            RecyclerView.Adapter adapter1 = date.get(currentDataPages - 1).getAdapter();
                            if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                                ((AppItemAdapter) adapter1).addApp(appBean);
                            }
                        }
                    }
                }
            } else {
                // The add opened a new page: the old last page loses its last flag, a new page
                // holding only the new app is appended, the indicator count grows and the pager
                // moves to the new page.
                if (mViewPager != null) {
                    PagerAdapter pagerAdapter = mViewPager.getAdapter();
                    if (pagerAdapter != null && pagerAdapter instanceof AppPagerAdapter) {
                        List<SquareBean.SquareItemBean> list1 = new ArrayList<>();
                        list1.add(appBean);
                        AppPagerAdapter adapter = (AppPagerAdapter) pagerAdapter;
                        ArrayList<RecyclerView> date = adapter.getData();
                        RecyclerView.Adapter adapter1 = date.get(date.size() - 1).getAdapter();
                        if (adapter1 instanceof AppItemAdapter) {
                            ((AppItemAdapter) adapter1).setmLast(false);
                        }
                        date.add(createPagedView((ArrayList<SquareBean.SquareItemBean>) list1, true, list.get(0).type, currentDataPages - 1, IS_EDITING_MODE));
                        mCircleIndicator.setVisibility(View.VISIBLE);
                        mCircleIndicator.setCount(currentDataPages);
                        adapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(currentDataPages - 1);
                    }
                }
            }
        } else {//数据删除
            // The last app was removed: the empty layout is shown and the pager gets an empty page
            // list.
            if (currentDataPages == 0) {
                mNoAppsLayout.setVisibility(View.VISIBLE);
                mMyAppsLayout.setVisibility(View.GONE);
                PagerAdapter pagerAdapter = mViewPager.getAdapter();
                if (pagerAdapter != null) {
                    mCircleIndicator.setCount(0);
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    if (pagerAdapter instanceof AppPagerAdapter) {
                        ((AppPagerAdapter) pagerAdapter).refreshView(new ArrayList<RecyclerView>());
                    }
                }
            } else {
                // Remaining apps are re-sliced into pages of eight, because removing one shifts
                // every later app forward.
                List<List<SquareBean.SquareItemBean>> lists = new ArrayList<>();
                for (int i = 0; i < currentDataPages; i++) {
                    lists.add(new ArrayList<>(applist.subList(i * 8, (i + 1 >= currentDataPages ? applist.size() : (i + 1) * 8))));
                }
                // The page count did not change, so each existing page just receives its new
                // slice.
                if (currentDataPages == afterDataPages) {
                    if (mViewPager != null) {
                        PagerAdapter pagerAdapter = mViewPager.getAdapter();
                        if (pagerAdapter != null && pagerAdapter instanceof AppPagerAdapter) {
                            ArrayList<RecyclerView> date = ((AppPagerAdapter) pagerAdapter).getData();
                            if (date != null && !date.isEmpty()) {
                                for (int i = 0; i < date.size(); i++) {
                                    RecyclerView.Adapter adapter1 = date.get(i).getAdapter();
                                    List<SquareBean.SquareItemBean> listI = lists.get(i);
                                    if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                                        ((AppItemAdapter) adapter1).setmLIst((ArrayList<SquareBean.SquareItemBean>) listI);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The removal closed a page: the last page view is dropped, the rest get their
                    // slices, and the new final page is flagged as last.
                    if (mViewPager != null) {
                        PagerAdapter pagerAdapter = mViewPager.getAdapter();
                        if (pagerAdapter != null && pagerAdapter instanceof AppPagerAdapter) {
                            AppPagerAdapter adapter = (AppPagerAdapter) pagerAdapter;
                            ArrayList<RecyclerView> date = adapter.getData();
                            date.remove(date.size() - 1);
                            if (date != null && !date.isEmpty()) {
                                for (int i = 0; i < date.size(); i++) {
                                    RecyclerView.Adapter adapter1 = date.get(i).getAdapter();
                                    List<SquareBean.SquareItemBean> listI = lists.get(i);
                                    if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                                        AppItemAdapter adapterI = (AppItemAdapter) adapter1;
                                        adapterI.setmLIst((ArrayList<SquareBean.SquareItemBean>) listI);
                                        if (i == date.size() - 1) {
                                            adapterI.setmLast(true);
                                        }
                                    }
                                }
                                mCircleIndicator.setCount(currentDataPages);

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after a reorder; the collected list is re-sliced into pages of eight and each page
     * gets its slice through refreshTop. It indexes slices by page, so it relies on the page count
     * not having changed.
     */
    @Override
    public void refreshTopView(SquareBean.SquareItemBean app) {
        ArrayList<SquareBean> list = squarePresenter.getSquareList();
        if (list != null && !list.isEmpty()) {
            ArrayList<SquareBean.SquareItemBean> applist = list.get(0).list;
            if (mViewPager != null) {
                PagerAdapter pagerAdapter = mViewPager.getAdapter();
                final int currentDataPages = applist.size() / 8 + (applist.size() % 8 == 0 ? 0 : 1);
                List<List<SquareBean.SquareItemBean>> lists = new ArrayList<>();
                for (int i = 0; i < currentDataPages; i++) {
                    lists.add(new ArrayList<>(applist.subList(i * 8, (i + 1 >= currentDataPages ? applist.size() : (i + 1) * 8))));
                }
                if (pagerAdapter != null && pagerAdapter instanceof AppPagerAdapter) {
                    ArrayList<RecyclerView> date = ((AppPagerAdapter) pagerAdapter).getData();
                    if (date != null && !date.isEmpty()) {
                        for (int i = 0; i < date.size(); i++) {
                            RecyclerView.Adapter adapter1 = date.get(i).getAdapter();
                            List<SquareBean.SquareItemBean> listI = lists.get(i);
                            if (adapter1 != null && adapter1 instanceof AppItemAdapter) {
                                ((AppItemAdapter) adapter1).refreshTop((ArrayList<SquareBean.SquareItemBean>) listI);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void showCollectApp(boolean isRemove, String msg) {
        UIToolKit.getInstance().showToastShort(getActivity(), msg);
        if (!isRemove && !mIsReloading) {
            mIsReloading = true;
            squarePresenter.getAppListFromNet();
        }
    }

    @Override
    public void addToCollection(SquareBean.SquareItemBean appDataBean) {
        // Adding is capped by appCount on the collected group; an empty value is replaced by "4"
        // and written back into the bean.
        SquareBean topBean = squarePresenter.getSquareList().get(0);
        if (TextUtils.isEmpty(topBean.appCount)) {
            topBean.appCount = "4";
        }
        // For example, with appCount "8" and 8 apps already collected the add is refused with a
        // toast.
        if (topBean.list.size() < Integer.parseInt(topBean.appCount)) {
            squarePresenter.addToCollection(appDataBean);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "最多收藏" + topBean.appCount + "个应用");
        }

    }

    @Override
    public void onRefreshEnd() {

    }

    /**
     * 当前页面刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the network unless a request is already running.
        if (!mIsReloading) {
            mIsReloading = true;
            squarePresenter.getAppListFromNet();
        }
    }


    /**
     * 开始下拉时隐藏悬停的栏目标头
     */
    @Override
    public void onStartPull() {
        // The pinned name row is hidden as soon as a pull starts.
        if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
            mLlNameFixTopLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 滚动监听器的实现
     *
     * @param scrollView
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    public void onScrollChanged(NestedScrollView scrollView, int l, int t, int oldl, int oldt) {
        int[] location提起 = new int[2];
        mLlNameRotateLayout.getLocationOnScreen(location提起);
        // The pinned row appears once the scrolling row's top on screen is at most 20px below the
        // title: with a title height of 300 it shows at y 280 or less, and hides again above that.
        if (location提起[1] <= mTitleHeight - 20) {
            if (mLlNameFixTopLayout.getVisibility() != View.VISIBLE) {
                //显示悬停的tab标头
                mLlNameFixTopLayout.setVisibility(View.VISIBLE);
                // Posted so the pinned row is laid out before the selected tab is centered.
                mLlNameFixTopLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //选中跟随的tab标头
                        setNavigationSelect(mRotateClickPosition, true);
                    }
                });
            }
        } else {
            if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
                mLlNameFixTopLayout.setVisibility(View.GONE);
            }
        }
        // A section is selected while the navigation line lies inside its band: with nav 400, a
        // 200px row, 2 rows and 160px lead, a header at screen y between 0 and 560 matches.
        // Several sections can match, and the last call wins.
        for (int i = 0; i < mNamePositionList.size(); i++) {
            // The stored position is used as a child index of the grid; a child that is not
            // attached yields y 0.
            int itemPosition = getModuleItemPosition(mNamePositionList.get(i));
            if ((mNavagationHeight < itemPosition + getResources().getDimensionPixelOffset(R.dimen.dp_200px) * mChildNumList.get(i)) &&
                    mNavagationHeight > itemPosition - getResources().getDimensionPixelOffset(R.dimen.dp_160px)) {
                setNavigationSelect(i, true);
            }
        }
    }


    /**
     * 顶部栏标头选中状态切换
     *
     * @param position
     * @param isBySlide 是否由滑动触发（否则滚动到对应栏目）
     */
    private void setNavigationSelect(int position, boolean isBySlide) {
        // All tabs are reset first so exactly one tab per row stays highlighted.
        resetNavigationView();
        RelativeLayout rotateItem = rotateItems.get(position);
        RelativeLayout topItemLayout = fixTopItems.get(position);
        // Each tab item is expected to have its name TextView at child 0 and the divider at child
        // 1.
        TextView topTitleTv = (TextView) topItemLayout.getChildAt(0);

        topTitleTv.setTextColor(getResources().getColor(R.color.color_333333));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the selected tab is 18sp against 15sp for the
        // others.
        topTitleTv.setTextSize(2, 18.0f);
        TextView bottomTitleTv = (TextView) rotateItem.getChildAt(0);
        bottomTitleTv.setTextColor(getResources().getColor(R.color.color_333333));
        bottomTitleTv.setTextSize(2, 18.0f);
        View navigationBottomDivider = rotateItem.getChildAt(1);
        View navigationTopDivider = topItemLayout.getChildAt(1);
        navigationBottomDivider.setVisibility(View.VISIBLE);
        navigationTopDivider.setVisibility(View.VISIBLE);
        //点击顶部标头
        if (!isBySlide) {
            int itemViewTop = getModuleItemPosition(mNamePositionList.get(position));
            int itemHeight;
            if (position == 0) {
                itemHeight = mNavagationHeight;
            } else {
                itemViewTop = itemViewTop - mNavagationHeight;
                itemHeight = getResources().getDimensionPixelOffset(R.dimen.dp_80px);
            }
            mScrollView.scrollBy(0, itemViewTop - itemHeight);
        }

        //标头居中显示
        int[] radioButtonLocations = new int[2];
        // The on-screen x is taken from whichever row is visible.
        if (mLlNameFixTopLayout.getVisibility() == View.VISIBLE) {
            topItemLayout.getLocationOnScreen(radioButtonLocations);
        } else {
            rotateItem.getLocationOnScreen(radioButtonLocations);
        }

        // Offset that centers the tab: x 700, screen width 1080 and tab width 200 give 700 - (540
        // - 100) = 260. Both rows scroll by the same amount so they stay aligned.
        float offSet = radioButtonLocations[0] - (DeviceUtil.getDeviceScreenWidth(getActivity()) / 2 - rotateItem.getWidth() / 2);
        mNaviScrollViewRotate.smoothScrollBy((int) (offSet), 0);
        mNaviScrollViewFixtop.smoothScrollBy((int) (offSet), 0);

    }

    /**
     * 获取模块名称项在应用界面中的高度
     */
    private int getModuleItemPosition(int moduleIndex) {
        // Returns the child's top on screen, or 0 when no child exists at that index.
        View childView = applicationRecyclerView.getChildAt(moduleIndex);
        int[] location = new int[2];
        if (childView != null) {
            childView.getLocationOnScreen(location);
        }
        return location[1];
    }


    @Override
    public void onLoginStateChanged(boolean isLoginIn) {
        // Visibility follows LoginUtil's current state, while a reload is requested only when the
        // change is a login.
        if (LoginUtil.getInstance().isLogin()) {
            mMyApps.setVisibility(View.VISIBLE);
        } else {
            mMyApps.setVisibility(View.GONE);
        }
        if (isLoginIn) {
            if (!mIsReloading) {
                mIsReloading = true;
                squarePresenter.getAppListFromNet();
            }
        }
    }

    //获取上下文
    @Override
    public Context getViewContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    /**
     * Builds one pager page: a four-column grid of up to eight apps whose adapter knows whether it
     * is the last page, the group type, its page index and whether it starts in edit mode. This
     * fragment is set as its edit listener, so deletes and reorders come back to it.
     */
    private RecyclerView createPagedView(ArrayList<SquareBean.SquareItemBean> list, boolean isLast, String type, int i, boolean isEditable) {
        RecyclerView view = (RecyclerView) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_single_recyclerview, null);

        // A layout manager is only added when the inflated layout does not already supply one.
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            ViewCompat.setNestedScrollingEnabled(view, false);
        }
        AppItemAdapter adapter = new AppItemAdapter(isLast, type, i);
        adapter.setmLIst(list);
        adapter.setEditStatus(isEditable);
        view.setAdapter(adapter);
        adapter.setmEditListener(this);
        return view;
    }

    /**
     * Puts every tab in both rows back to grey 15sp with its divider invisible, which keeps its
     * space so tabs do not shift when one is selected.
     */
    private void resetNavigationView() {

        for (int i = 0; i < fixTopItems.size(); i++) {
            RelativeLayout topItemLayout = fixTopItems.get(i);
            RelativeLayout rotateItem = rotateItems.get(i);
            TextView topTitleTv = (TextView) topItemLayout.getChildAt(0);
            topTitleTv.setTextColor(getResources().getColor(R.color.color_999999));
            topTitleTv.setTextSize(2, 15.0f);
            TextView bottomTitleTv = (TextView) rotateItem.getChildAt(0);
            bottomTitleTv.setTextColor(getResources().getColor(R.color.color_999999));
            bottomTitleTv.setTextSize(2, 15.0f);

            View topDivider = topItemLayout.getChildAt(1);
            View bottomDivider = rotateItem.getChildAt(1);
            topDivider.setVisibility(View.INVISIBLE);
            bottomDivider.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public SquareBean.SquareItemBean onTopClick(int position) {
        // A reorder tap is delegated to the presenter, and the app it returns goes back to the
        // page adapter.
        return squarePresenter.exchangeApp(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the login watcher does not outlive the fragment.
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public void onDeleteClick(int index, SquareBean.SquareItemBean appDataBean) {
        // The removal goes to the presenter, which then reports back through refreshSquareList.
        if (squarePresenter != null) {
            squarePresenter.removeFromCollection(appDataBean);
        }
    }
}
