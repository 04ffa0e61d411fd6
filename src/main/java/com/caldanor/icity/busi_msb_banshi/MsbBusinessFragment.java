/*
 * Builds the business hall screen as a vertical stack of module views from data the presenter
 * fetches, with pull-to-refresh and a failure view that offers a retry. onCreateView wires the
 * views, creates the presenter and starts the first load, and the presenter answers through
 * onGetBusinessData, which empties the content layout and re-adds one view for each recognised
 * module type in response order. Module views are cached in contentMap by type code, so a refresh
 * rebinds the existing view rather than building a new one. Header clicks open the scanner behind
 * a camera permission check or open search, and banner clicks become an IcityBean handed to the
 * jump helper.
 */
package com.caldanor.icity.busi_msb_banshi;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.base.widget.RotationViewpager;
import com.caldanor.icity.base.widget.circleindicator.CircleIndicator;
import com.caldanor.icity.busi_msb_banshi.adapter.AdapterEventListener;
import com.caldanor.icity.busi_msb_banshi.adapter.BannerViewPagerAdapter;
import com.caldanor.icity.busi_msb_banshi.contract.MsbBusinessContract;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.busi_msb_banshi.model.MsbBusinessModuleBean;
import com.caldanor.icity.busi_msb_banshi.presenter.MsbBusinessPresenter;
import com.caldanor.icity.busi_msb_banshi.view.MsbBusinessCore;
import com.caldanor.icity.busi_msb_banshi.view.MsbBusinessTitle;
import com.caldanor.icity.busi_msb_banshi.view.MsbBusinessViewPager;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can create the fragment by path
 * instead of by class.
 */
@Route(path = "/business/business")
public class MsbBusinessFragment extends BaseFragment implements ICitySwipeRefreshLayout.PullRefreshListener, MsbBusinessContract.MsbBusinessView, AdapterEventListener, MsbBusinessTitle.OnBusinessTitleClick {
    private ICitySwipeRefreshLayout refreshLayout;

    private MsbBusinessPresenter presenter;

    private LinearLayout contentLayout;

    /**
     * Module views keyed by type code, filled the first time a type is bound and reused on every
     * later response.
     */
    private ArrayMap<String, View> contentMap;

    /**
     * Ties the camera permission result in onRequestPermissionsResult back to the scan button.
     */
    private static final int CAMERA_REQUEST = 401;

    /**
     * Stays null until the stub is first inflated; after that the same layout is only shown or
     * hidden.
     */
    private View failViewLayout;
    private ViewStub vsFail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msb_business_fragment_business, container, false);
        initView(view);
        initListener();
        // The presenter and the cache must exist before loadData, because the presenter's callback
        // builds views through contentMap.
        presenter = new MsbBusinessPresenter(this);
        contentMap = new ArrayMap<>();
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void initView(View view) {
        refreshLayout = (ICitySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        vsFail = (ViewStub) view.findViewById(R.id.vs_fail);
        // Makes the container focusable and asks for focus again on every focus change, so focus
        // is held by the container.
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
        contentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                contentLayout.requestFocus();
            }
        });
    }

    private void initListener() {
        refreshLayout.setPullRefreshListener(this);
    }

    private void loadData() {
        // The progress dialog is shown only on the first load and on retry; pull-to-refresh calls
        // the presenter directly and relies on the refresh indicator instead.
        showProgressDialog();
        presenter.getBusinessData();
    }

    @Override
    public void onStartPull() {
    }

    @Override
    public void onRefresh() {
        presenter.getBusinessData();
    }

    @Override
    public void onRefreshEnd() {

    }

    /**
     * Clears the pull indicator only when it is showing, so a load started without a pull leaves
     * the layout untouched.
     */
    private void cancelRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onGetBusinessData(boolean success, List<MsbBusinessModuleBean> list) {
        // Both loading indicators are dismissed first, whatever the outcome.
        cancelRefresh();
        hideProgressDialog();
        if (success) {
            if (null != failViewLayout) {
                failViewLayout.setVisibility(View.GONE);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            // Cached views are detached here so they can be added again; the order of the list
            // decides the order on screen.
            contentLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                MsbBusinessModuleBean bean = list.get(i);
                String type = bean.getTypeCode();
                // Type codes other than these four produce no view.
                switch (type) {
                    case "header": {
                        initMsbBusinessHeader(type, bean, i);
                        break;
                    }
                    case "banner": {
                        initMsbBusinessBanner(type, bean, i);
                        break;
                    }
                    case "yizhanshibanli": {
                        initMsbBusinessCore(type, bean, i);
                        break;
                    }
                    case "core": {
                        // A core module is shown only when getIsLeaf is 0, and then its child
                        // modules, not the module itself, feed the pager.
                        if (bean.getIsLeaf() == 0) {
                            initMsbBusinessMultiModule(type, bean.getModules(), i);
                        }
                        break;
                    }
                }
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so the first failure inflates it and keeps the
            // result, and later failures just make it visible again.
            if (null == failViewLayout) {
                failViewLayout = vsFail.inflate();
                // Retry goes through loadData, so the progress dialog reappears while the request
                // runs.
                failViewLayout.findViewById(R.id.web_fail_loadingTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            } else {
                failViewLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Creates the pager for a core module on first use, or rebinds the cached one with the new
     * child modules, then appends it with a 15 dp top margin.
     */
    private void initMsbBusinessMultiModule(String type, List<MsbBusinessModuleBean> list, int index) {
        View view = contentMap.get(type);
        if (null == view) {
            MsbBusinessViewPager msbBusinessViewPager = new MsbBusinessViewPager(getFragmentActivity());
            msbBusinessViewPager.setData(list, false);
            view = msbBusinessViewPager;
            contentMap.put(type, view);
        } else {
            // The cached view is rebound only when it has the expected type; in either case it is
            // appended below.
            if (view instanceof MsbBusinessViewPager) {
                MsbBusinessViewPager msbBusinessViewPager = (MsbBusinessViewPager) view;
                msbBusinessViewPager.setData(list, false);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DeviceUtil.dpTopx(getFragmentActivity(), 15);
        contentLayout.addView(view, params);
    }

    /**
     * Same create-or-rebind step for the yizhanshibanli module, appended with a 30 dp top margin.
     */
    private void initMsbBusinessCore(String type, MsbBusinessModuleBean bean, int index) {
        View view = contentMap.get(type);
        if (null == view) {
            MsbBusinessCore msbBusinessCore = new MsbBusinessCore(getFragmentActivity());
            msbBusinessCore.setData(bean);
            view = msbBusinessCore;
            contentMap.put(type, view);
        } else {
            if (view instanceof MsbBusinessCore) {
                MsbBusinessCore msbBusinessCore = (MsbBusinessCore) view;
                msbBusinessCore.setData(bean);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DeviceUtil.dpTopx(activity, 30);
        contentLayout.addView(view, params);
    }

    private void initMsbBusinessBanner(String type, MsbBusinessModuleBean bean, int index) {
        View view = contentMap.get(type);
        // Height is the screen width less 30 dp, scaled by 0.2173913; if dpTopx turns 30 dp into
        // 90 px, a 1080 px wide screen gives (1080 - 90) * 0.2173913, truncated to 215 px.
        int bannerHeight = (int) ((DeviceUtil.getDeviceScreenWidth(getFragmentActivity()) - DeviceUtil.dpTopx(getFragmentActivity(), 30)) * 0.2173913F);
        if (null == view) {
            // Inflated without a parent because it is attached later through addView.
            view = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.msb_business_common_banner, null, false);
            RotationViewpager rotationViewpager = (RotationViewpager) view.findViewById(R.id.viewpager);
            CircleIndicator circleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
            setupBannerViewPager(bean, rotationViewpager, bannerHeight, circleIndicator);
            contentMap.put(type, view);
        } else {
            // On a refresh the pager and indicator are looked up again inside the cached banner
            // layout and rebound.
            if (view instanceof ViewGroup) {
                RotationViewpager rotationViewpager = (RotationViewpager) view.findViewById(R.id.viewpager);
                CircleIndicator circleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
                setupBannerViewPager(bean, rotationViewpager, bannerHeight, circleIndicator);
            }
        }
        // Added without explicit params, so unlike the other modules it gets no top margin.
        contentLayout.addView(view);
    }

    /**
     * The first bind, when the pager has no adapter yet, sets the height, creates the adapter with
     * this fragment as click listener and, for more than one app, attaches the indicator and
     * starts rotation every 5000 ms. Later binds update the indicator, hand the new list to the
     * existing adapter and restart rotation only for more than one app; an empty list hides both
     * pager and indicator.
     */
    private void setupBannerViewPager(MsbBusinessModuleBean bean, RotationViewpager mViewPager, int height, CircleIndicator mIndicator) {
        List<BusinessAppBean> list = bean.getApps();
        final int count = list.size();
        if (count > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            if (null == mViewPager.getAdapter()) {
                // Height and item count are set here only on the first bind; later binds keep the
                // first height.
                mViewPager.getLayoutParams().height = height;
                mViewPager.setItemCount(list.size());
                BannerViewPagerAdapter mAdapter = new BannerViewPagerAdapter(list, getFragmentActivity(), mViewPager);
                mAdapter.setAdapterEventListener(this);
                mViewPager.setAdapter(mAdapter);
                if (count > 1) {
                    mIndicator.setVisibility(View.VISIBLE);
                    mIndicator.setViewPager(mViewPager, count, 0);
                    // The indicator listens to the adapter's data changes so its dots follow the
                    // pages.
                    mAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
                    mViewPager.startRotation(5000);
                }
            } else {
                if (count > 0) {
                    // Rotation stops before the adapter's list changes and is restarted afterwards
                    // only when there is more than one page to cycle.
                    mViewPager.stopRotation();
                    if (count > 1) {
                        mIndicator.setVisibility(View.VISIBLE);
                        // The indicator is attached to the pager once; after that only its count
                        // is updated.
                        if (!mIndicator.isHaveViewPager()) {
                            mIndicator.setViewPager(mViewPager, count, 0);
                            mViewPager.getAdapter().registerDataSetObserver(mIndicator.getDataSetObserver());
                        } else {
                            mIndicator.setCount(count);
                        }
                    } else {
                        // A single banner shows no indicator, and rotation stays stopped.
                        mIndicator.setVisibility(View.GONE);
                    }
                    ((BannerViewPagerAdapter) mViewPager.getAdapter()).refreshView(list);
                    if (count > 1) {
                        mViewPager.setItemCount(count);
                        mViewPager.startRotation(5000);
                    }
                } else {
                    mViewPager.stopRotation();
                    mIndicator.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }
            }
        } else {
            mViewPager.stopRotation();
            mIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the title bar on first use with this fragment as its click listener, or rebinds the
     * cached one with the new apps.
     */
    private void initMsbBusinessHeader(String type, MsbBusinessModuleBean bean, int index) {
        View view = contentMap.get(type);
        if (null == view) {
            List<BusinessAppBean> appBeans = bean.getApps();
            MsbBusinessTitle msbBusinessTitle = new MsbBusinessTitle(getFragmentActivity());
            msbBusinessTitle.setTitleClickListener(this);
            msbBusinessTitle.setData(appBeans, false);
            view = msbBusinessTitle;
            contentMap.put(type, view);
        } else {
            if (view instanceof MsbBusinessTitle) {
                MsbBusinessTitle msbBusinessTitle = (MsbBusinessTitle) view;
                msbBusinessTitle.setData(bean.getApps(), false);
            }
        }
        contentLayout.addView(view);
    }

    @Override
    public String getViewName() {
        return MsbBusinessFragment.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onBannerClick(BusinessAppBean bean) {
        IcityBean model = setupIcityBean(bean);
        // The event name carries the app name, so each banner is logged separately.
        LoginUtil.logEvent("banshi_nmg_banner_" + bean.getAppName());
        ClickHelperUtil.getInstance().doJumpWithCheck(model, "", false);
    }

    @Override
    public void onTitleItemClick(View view) {
        int id = view.getId();
        if (id == R.id.scan) {
            // When getPermission reports the camera permission as held, the scanner opens at once;
            // otherwise the answer arrives in onRequestPermissionsResult under CAMERA_REQUEST.
            if (PermissionUtils.getPermission(this, CAMERA_REQUEST, Manifest.permission.CAMERA))
                gotoScan();
        } else if (id == R.id.cs_search) {
            // Opens search with type set to home.
            ARouter.getInstance().build("/isearch/IcitySearchActivity")
                    .withString("type", "home").navigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the scan request and opens the scanner only when
        // checkPermissionResultPass accepts the grant results.
        if (requestCode == CAMERA_REQUEST && PermissionUtils.checkPermissionResultPass(getContext(), grantResults, "相机")) {
            gotoScan();
        }
    }

    private void gotoScan() {
        ARouter.getInstance().build("/scan/ScanActivity")
                .navigation(getContext());
    }

    /**
     * Turns a banner app into the bean the jump helper reads and returns null for null input. App
     * type 1 becomes a web entry with the app's own URL and name at level 1; any other type copies
     * its fields from the detail, and a null detail leaves only the type set.
     */
    private IcityBean setupIcityBean(BusinessAppBean appItemBean) {
        if (null == appItemBean) {
            return null;
        }
        int type = appItemBean.getAppType();
        IcityBean bean = new IcityBean();
        // The dispatcher opens nothing without a type: an H5 app is a web page, the others apps.
        bean.setType(type == 1 ? "web" : "app");
        if (type == 1) {
            bean.setGotoUrl(appItemBean.getAppUrl());
            bean.setName(appItemBean.getAppName());
            bean.setLevel(1);
        } else {
            BusinessAppBean.AppItemBean detail = appItemBean.getDetail();
            if (null != detail) {
                bean.setGotoUrl(detail.getGotoUrl());
                String level = detail.getLevel();
                // A level such as "2" becomes 2; a null or empty level falls back to 1.
                bean.setLevel(!TextUtils.isEmpty(level) ? Integer.valueOf(level) : 1);
                bean.setName(detail.getName());
                bean.setAppType(detail.getAppType());
                bean.setCode(detail.getCode());
                bean.isSupportShortcut = detail.getIsSupportShortcut();
                bean.setDescription(detail.getDescription());
                bean.setSecurity(detail.getSecurity());
                bean.setIsShare(detail.getIsShare());
                bean.setId(detail.getId());
                // Stored as the string form of the detail's value.
                bean.setIsShowTopTitle(String.valueOf(detail.getIsShowTopTitle()));
            }
        }

        return bean;
    }
}
