/*
 * Builds the home page as a vertical stack of module views chosen by type from the presenter's
 * home data, and keeps it refreshed. initData shows progress and calls refreshData, which requests
 * the dynamic home data and the unread message count. showDynamicHome then rebuilds the content or
 * shows the retry view, and on both outcomes clears progress and the pull-to-refresh spinner.
 * Pull-to-refresh, the retry link and login state changes all lead to refreshData, and an event of
 * type 1000 updates the unread count. Scrolling fades in the search bar and switches the status
 * bar mode.
 */
package com.caldanor.busi_home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.busi_home.contract.HomePageContract;
import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.module.BannerModule;
import com.caldanor.busi_home.module.CopyRightModule;
import com.caldanor.busi_home.module.HomeFactory;
import com.caldanor.busi_home.module.HotServiceModule;
import com.caldanor.busi_home.module.RegionServiceModule;
import com.caldanor.busi_home.module.SpecialTopicModule;
import com.caldanor.busi_home.module.TopModule;
import com.caldanor.busi_home.presenter.HomePagePresenter;
import com.caldanor.icity.base.eventbus.MessageEvent;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.message.manager.MessageManager;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @Description: 首页框架
 */
@Route(path = "/home/HomeFragment")
public class HomePageFragment extends BaseHomePageFragment implements HomePageContract.HomepageView, LoginUtil.LoginStateWatcher {
    private static final String TAG = "HomePageFragment";
    /**
     * Scroll distance in dp over which the search bar fades from transparent to opaque.
     */
    public static final int DEFAULT_SCROLL_H = 50;

    /**
     * 扫一扫请求返回值
     */
    public static final int CAMERA_REQUEST = 401;

    private ViewGroup mContentView;
    private View failedView;
    /**
     * 下拉刷新控件
     */
    private ICitySwipeRefreshLayout pullRefreshView;
    private HomePagePresenter homepagePresenter;
    private NestedScrollView nestedScrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The presenter and the login watcher are set up here and torn down in onDestroy.
        homepagePresenter = new HomePagePresenter(HomePageFragment.this);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        View view = inflater.inflate(R.layout.home_layout_fragment_home_page, container, false);
        // Container that every module view is added to; it is cleared on each rebuild.
        mContentView = view.findViewById(R.id.line_content_root);
        return view;
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    @Override
    public void initData() {
        showProgressDialog();
        refreshData();
    }

    private void refreshData() {
        homepagePresenter.getDynamicHomeData();
        // The callback passes the returned count to the top module's unread count.
        MessageManager.getInstance().getUnreadMessageCount(count -> {
            TopModule module = HomeFactory.getModuleByType(HomePageFragment.this,
                    "common_top_notice_big", TopModule.class);
            module.updateUnReadMsgCount(count);
        });
    }

    @Override
    public void initView(View view) {
        // Starts with light mode off, the same state onHiddenChanged uses when scrollY is 0.
        StatusBarUtil.statusBarLightMode(activity, false);
        failedView = view.findViewById(R.id.web_fail_view_ll);
        view.findViewById(R.id.web_fail_loadingTv).setOnClickListener(v -> reloadDynamicHome());

        pullRefreshView = view.findViewById(R.id.swipe_refresh_home_page_content);
        pullRefreshView.setPullRefreshListener(pullRefreshListener);

        TopModule topModule = HomeFactory.getModuleByType(HomePageFragment.this,
                "common_top_notice_big", TopModule.class);

        // The top module is placed before any data arrives, so the page has a header while
        // loading. A later rebuild adds it again through addToRootView.
        addToRootView(topModule.getModuleView());
        View search = view.findViewById(R.id.home_module_search_white);
        topModule.addTopSearchBar(search);

        nestedScrollView = view.findViewById(R.id.nest_scroll_home_page);
        // The search bar doubles as the fading title bar; the listener makes it fully transparent
        // when it is constructed.
        nestedScrollView.setOnScrollChangeListener(new HomeScrollListener(getActivity(),
                search));

    }

    /**
     * Fades the title bar in as the page scrolls and toggles light status bar mode. alpha is kept
     * between calls, so the jump to opaque after passing the threshold happens once.
     */
    private static class HomeScrollListener implements NestedScrollView.OnScrollChangeListener {
        private final Activity activity;
        private final View mTitleBar;
        private final float defaultScrollHeight;
        private float alpha;


        public HomeScrollListener(Activity activity, View titleBar) {
            this.activity = activity;
            this.mTitleBar = titleBar;
            defaultScrollHeight = DeviceUtil.dp2px(activity, (float) DEFAULT_SCROLL_H);
            titleBar.setAlpha(0f);
        }

        @Override
        public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            //当前距离顶部图片高度
            if (scrollY <= defaultScrollHeight) {
                //根据滚动高度计算透明度。在0到默认滚动高度之间透明度逐渐变为1
                //判断滚动方向，（oldScrollY 表示之前的滚动位置， scrollY表示之后的滚动位移）
                boolean isScrollUp = (scrollY - oldScrollY) > 0;
                // The fade is linear: if defaultScrollHeight is 150 px, scrollY 75 gives alpha 0.5
                // and scrollY 150 gives 1.
                alpha = (float) scrollY / (float) defaultScrollHeight;
                // Leaving the very top turns light mode on and coming back down to 0 turns it off;
                // StatusBarUtil.isLight is set the opposite way in each case.
                if (oldScrollY == 0 && isScrollUp) {
                    StatusBarUtil.statusBarLightMode(activity, true);
                    StatusBarUtil.isLight = false;
                } else if (scrollY == 0 && !isScrollUp) {
                    StatusBarUtil.statusBarLightMode(activity, false);
                    StatusBarUtil.isLight = true;
                }
            } else {
                // Past the threshold alpha is clamped to 1, and once it is 1, later scroll events
                // skip the status bar call.
                if (alpha < 1) {
                    alpha = 1f;
                    StatusBarUtil.statusBarLightMode(activity, true);
                }
            }
            mTitleBar.setAlpha(alpha);
        }
    }

    private void reloadDynamicHome() {
        // requireNonNull throws if the fragment has no context.
        if (NetStateUtil.isNetworkAvailable(Objects.requireNonNull(getContext()))) {
            showProgressDialog();
            failedView.setVisibility(View.GONE);
            refreshData();
        } else {
            IcityToast.getInstance().showToastShort(getActivity(), "当前网络不可用，请检查网络");
        }
    }

    /**
     * 刷新监听器
     */
    private final ICitySwipeRefreshLayout.SimplePullRefreshListener pullRefreshListener = new ICitySwipeRefreshLayout.SimplePullRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * 取消下拉刷新
     */
    private void cancelRefresh() {
        // Only stops the spinner if a pull is in progress, so loads started by initData or the
        // retry link leave it untouched.
        if (pullRefreshView.isRefreshing()) {
            pullRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void showDynamicHome(boolean success, HomePageBean data) {
        // On failure the content container is not cleared; only the retry view is made visible.
        if (!success) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            showHomeDataWithDiffType(data);
        }
        // Progress and spinner are cleared on both outcomes, since either refresh path may have
        // started them.
        hideProgressDialog();
        cancelRefresh();
    }

    @Override
    public void onReceiveMsg(MessageEvent event) {
        super.onReceiveMsg(event);
        LogProxy.d(TAG, "EventBus: onReceiveMsg = " + event.toString());
        int type = event.getType();
        // Type 1000 carries the unread count as a decimal string; a non-numeric message makes
        // parseInt throw.
        if (type == 1000) {
            String content = event.getMessage();
            TopModule module = HomeFactory.getModuleByType(HomePageFragment.this,
                    "common_top_notice_big", TopModule.class);
            module.updateUnReadMsgCount(Integer.parseInt(content));
        }
    }

    private void showHomeDataWithDiffType(HomePageBean homeData) {
        mContentView.removeAllViews();
        // moduleType and moduleGotoUrl are read in parallel by index, so moduleGotoUrl needs at
        // least as many entries as moduleType. The order of moduleType is the order on screen.
        int size = homeData.moduleType.size();
        for (int i = 0; i < size; i++) {
            String type = homeData.moduleType.get(i);
            String clickUrl = homeData.moduleGotoUrl.get(i);
            ArrayList<HomePageItemBean> itemList = homeData.getItemList(i);
            // Unknown types are skipped. Only the special topic module receives the click URL, and
            // banners take their items through setList instead of updateData.
            switch (type) {
                case "common_top_notice_big":
                    TopModule topModule = HomeFactory.getModuleByType(HomePageFragment.this, "common_top_notice_big", TopModule.class);
                    addToRootView(topModule.getModuleView());
                    topModule.updateData(itemList);
                    break;
                case "icon_box_newtype":
                    HotServiceModule hotServiceModule = HomeFactory.getModuleByType(HomePageFragment.this, "icon_box_newtype", HotServiceModule.class);
                    addToRootView(hotServiceModule.getModuleView());
                    hotServiceModule.updateData(itemList);
                    break;
                case "common_banner":
                    BannerModule bannerModule = HomeFactory.getModuleByType(HomePageFragment.this, "common_banner", BannerModule.class);
                    addToRootView(bannerModule.getModuleView());
                    bannerModule.setList(itemList);
                    break;
                case "common_special_service":
                    SpecialTopicModule specialTopicModule = HomeFactory.getModuleByType(HomePageFragment.this, "common_special_service", SpecialTopicModule.class);
                    addToRootView(specialTopicModule.getModuleView());
                    specialTopicModule.updateData(itemList,clickUrl);
                    break;
                case "common_county_service":
                    RegionServiceModule regionServiceModule = HomeFactory.getModuleByType(HomePageFragment.this, "common_county_service", RegionServiceModule.class);
                    addToRootView(regionServiceModule.getModuleView());
                    regionServiceModule.updateData(itemList);
                    break;
                default:
                    break;
            }
        }
        //添加版权信息模块
        CopyRightModule copyRightModule = HomeFactory.getModuleByType(HomePageFragment.this,"cooyright",CopyRightModule.class);
        addToRootView(copyRightModule.getModuleView());
    }

    private void addToRootView(View moduleView) {
        if (moduleView != null) {
            // A view can have only one parent and addView throws if it already has one, so a
            // module view reused across rebuilds is detached first.
            ViewParent parent = moduleView.getParent();
            ViewGroup parentViewGroup = (ViewGroup) parent;
            if (parentViewGroup != null) {
                parentViewGroup.removeView(moduleView);
            }
            mContentView.addView(moduleView);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, light mode follows the current scroll: off at the
            // top, on anywhere below it.
            int scrollY = nestedScrollView.getScrollY();
            boolean isLight = scrollY != 0;
            StatusBarUtil.statusBarLightMode(getActivity(), isLight);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        // Releases the module instances that were requested with this fragment as key.
        HomeFactory.releaseModules(this);
        if (homepagePresenter != null) {
            homepagePresenter.unSubscribe();
        }
    }


    @Override
    public void onLoginStateChanged(boolean logined) {
        // Both login and logout reload the home data and the unread count.
        refreshData();
    }
}
