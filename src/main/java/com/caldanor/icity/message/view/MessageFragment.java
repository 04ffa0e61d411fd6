/*
 * Shows a tabbed message center in which each message type gets its own page in a ViewPager,
 * linked to a TabLayout. The presenter's tab result in onGetMessageTab builds the pages. Each
 * page's list is then loaded through presenter.getMessageListData, and the results come back to
 * onGetMessageListData. That method replaces the list on a pull and appends to it on a push-load.
 * Shared fields (mCurrentPosition, mIfPull, isMsgLoadSuccess, skipCache, messageBean) tie these
 * callbacks together, and messageBean must hold a tab list before any per-tab call, because
 * getCurType reads it. Delete actions go from the bottom bar and a confirm popup to the current
 * tab's adapter and then to the presenter. A server-time check decides when to prompt the user to
 * turn notifications on.
 */
package com.caldanor.icity.message.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityBaseFragment;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.NotificationHelper;
import com.caldanor.icity.message.R;
import com.caldanor.icity.message.config.MessageConfig;
import com.caldanor.icity.message.contract.MessageCenterContract;
import com.caldanor.icity.message.manager.MessageManager;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.presenter.MessageListPresenterImpl;
import com.caldanor.icity.message.view.adapter.MessageListAdapter;
import com.caldanor.icity.message.view.adapter.MessageViewPagerAdapter;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.view.IcityInterceptRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageFragment extends IcityBaseFragment implements ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.OnChildScrollUpCallback, MessageCenterContract.MessageListView
        , MessageListAdapter.ItemsDeleteListener, IBridgeWebViewContainer, LoginUtil.LoginStateWatcher {
    private static final String TAG = "NewMessageFragment";
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created in onCreate; every data request goes through it, and each result returns through the
     * MessageListView callbacks below.
     */
    private MessageCenterContract.MessageListPresenter presenter;
    private TabLayout mTabLayoutNewsLabel;
    private ViewPager mVpNewsPage;
    private ICitySwipeRefreshLayout mPullRefreshView;
    /**
     * One inflated page per message type, so a list index equals a tab index; onGetMessageListData
     * casts each entry to a ViewSwitcher that flips between the list and a failure or empty
     * layout.
     */
    private ArrayList<View> mRecycleViews;
    /**
     * Whole-screen failure layout, shown when the tab request returns null and hidden again by the
     * retry button or a location change.
     */
    private View loadFailLayout;
    private View mTabDivider;
    private Button mBtnLoadAgain;
    private ViewGroup rootView;
    /**
     * updateUnReadCount clears this so the next reload runs without the progress dialog;
     * refreshMessageBadgeView sets it back to true after one use.
     */
    private boolean isNeedShowLoading = true;
    /***当前选中的Page***/
    private int mCurrentPosition = 0;
    /**
     * True means the next list response replaces the current tab's items (first load or pull);
     * false means it is appended as the next page. The push listener sets it false right after
     * requesting a page, and onGetMessageListData sets it back to true at its end.
     */
    private boolean mIfPull = true;
    private boolean[] canPushRefresh;
    /**
     * Runs the delayed reveal of a failed page; onDestroy removes pending callbacks and nulls it.
     */
    private Handler handler = new Handler();
    /**
     * Keyed by message type code; a tab whose code is present has already loaded, so
     * onPageSelected does not reload it. Cleared on login change and by initRecycleTab.
     */
    private final Map<String, Integer> mTabSelectedPosition = new ArrayMap<>();
    /**
     * Adapter per tab index, added when a tab's first list response creates the adapter; the
     * delete methods find the current tab's adapter here and do nothing when it is absent.
     */
    private final Map<Integer, MessageListAdapter> adapterArrayList = new ArrayMap<>();
    /**
     * Latest tab response; getCurType reads its type list, so it must be set before any per-tab
     * request or page change.
     */
    private MessageBean messageBean;
    /**
     * Once true, later tab responses are dropped unless skipCache is set; a list response with
     * items that arrives while the failure child is shown clears it again.
     */
    private boolean isTabLoadSuccess = false;
    /**
     * While true, and skipCache is false, list responses are dropped; every list request path sets
     * it false first.
     */
    private boolean isMsgLoadSuccess = false;

    /**
     * Set by onReceiverPush so that the next tab and list responses get past the success guards;
     * the next list response clears it.
     */
    private boolean skipCache = false;

    /**
     * Bottom bar holding delete-all, delete-chosen and cancel, toggled by showMsgBottomController.
     */
    private View mBottomController;
    /**
     * Fallback read for the stored reminder time; handleNotificationWithServerTime treats an empty
     * stored value as no earlier reminder and prompts at once.
     */
    private static final String DEFAULT_LAST_SERVER_TIME = "";
    /**
     * Days between notification reminders when the server sends no lag: 10 days is
     * 10*24*60*60*1000 = 864,000,000 ms.
     */
    private static final int DEFAULT_NOTIFICATION_REMIND_TIME_LAG = 10;

    @Override
    public String getViewName() {
        return MessageFragment.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_tab);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        // Packs both strings into the arguments bundle so they survive the fragment being
        // recreated.
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; onLoginStateChanged clears the loaded-tab map.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        // Created here so that the presenter calls in onCreateView already have a target.
        presenter = new MessageListPresenterImpl(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.message_fragment, container, false);
        // initView must run first: setListener uses the pager and the retry button that initView
        // looks up.
        initView(rootView);
        setListener();
        showLoading();
        // Its result, onGetMessageTab, builds the pages and starts the first tab's list load.
        presenter.getMessageTab();
        // Independent request; its answer drives the notification reminder through
        // onGetNotificationRemindTime.
        presenter.getNotificationRemindTime();
        return rootView;
    }

    private void initView(View rootView) {
        mTabLayoutNewsLabel = rootView.findViewById(R.id.news_tablayout);
        // Fixed mode with fill gravity spreads all tabs evenly across the width instead of
        // scrolling them.
        mTabLayoutNewsLabel.setTabMode(TabLayout.MODE_FIXED);
        mTabLayoutNewsLabel.setTabGravity(TabLayout.GRAVITY_FILL);
        loadFailLayout = rootView.findViewById(R.id.fail_layout);
        mBtnLoadAgain = rootView.findViewById(R.id.web_fail_loadingTv);
        mVpNewsPage = rootView.findViewById(R.id.news_viewpager);
        // There is one push-load flag per tab index; initRecycleTab sizes it to the message types.
        canPushRefresh = new boolean[]{true, true};
        mTabDivider = rootView.findViewById(R.id.tab_divider);
        mPullRefreshView = rootView.findViewById(R.id.news_refresh_layout);
        mPullRefreshView.setPullRefreshListener(this);
        mPullRefreshView.setChildScrollUpCallback(this);
        // Push (load-more) gesture on the shared refresh layout; it always acts on the tab at
        // mCurrentPosition.
        mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
            @Override
            public void onStartPush() {
                //判断不能上拉刷新
                if (!canPushRefresh[mCurrentPosition]) {
                    // Tells the layout whether the current tab's list has run out, based on the
                    // flag that the last response set.
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setEnd(true);
                    }
                } else {
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setEnd(false);
                    }
                }
            }

            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onRefresh() {
                // Requests the page after the one the current adapter reports: if getCurPage()
                // returns 2, page 3 is fetched. The cast assumes that tab's first response has
                // already created an adapter.
                if (canPushRefresh[mCurrentPosition]) {
                    isMsgLoadSuccess = false;
                    presenter.getMessageListData(mCurrentPosition, ((MessageListAdapter)
                            getCurrentRecyclerView(mCurrentPosition).getAdapter()).getCurPage() + 1, getCurType(mCurrentPosition));
                    // Switches the next response to append mode.
                    mIfPull = false;
                } else {
                    // No more pages: the spinner is stopped and no request is made.
                    if (mPullRefreshView.isRefreshing()) {
                        mPullRefreshView.setRefreshing(false);
                    }
                }
            }
        });
        mRecycleViews = new ArrayList<>();
        // The back arrow finishes the host activity.
        rootView.findViewById(R.id.iv_common_back).setOnClickListener((v) -> getFragmentActivity().finish());
        // All three bottom buttons share noBottomClick, which branches on the view id.
        rootView.findViewById(R.id.ll_del_all).setOnClickListener(noBottomClick);
        rootView.findViewById(R.id.ll_del_chosen).setOnClickListener(noBottomClick);
        rootView.findViewById(R.id.ll_msg_cancel).setOnClickListener(noBottomClick);
        mBottomController = rootView.findViewById(R.id.message_bottom_controller);
    }


    /**
     * Rebuilds all pages from messageBean. Both lists are cleared first; when the bean or its type
     * list is null, nothing else happens.
     */
    private void initRecycleTab() {
        mRecycleViews.clear();
        mTabSelectedPosition.clear();
        if (messageBean != null && messageBean.getCityMsgTypeList() != null) {
            //创建ViewList
            for (int i = 0; i < messageBean.getCityMsgTypeList().size(); i++) {
                // Inflated against the pager for layout params but not attached; the pager adapter
                // adds the pages.
                View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.message_page_layout, mVpNewsPage, false);
                Button reload = pageView.findViewById(R.id.web_fail_loadingTv);
                // Copies the loop index into a local that the lambda can capture.
                int tabIndex = i;
                // Retry on this page's failure layout: it hides the page and reloads page 1 of
                // this tab; onGetMessageListData makes the page visible again.
                reload.setOnClickListener((v) -> {
                    showLoading();
                    pageView.setVisibility(View.GONE);
                    presenter.getMessageListData(tabIndex, 1, getCurType(tabIndex));
                });
                mRecycleViews.add(pageView);
            }
            // One push flag per page, all true, so every tab may load more until a response says
            // otherwise.
            canPushRefresh = new boolean[mRecycleViews.size()];
            java.util.Arrays.fill(canPushRefresh, true);
            mVpNewsPage.setAdapter(new MessageViewPagerAdapter(mRecycleViews, messageBean));
            // Starts over on the first tab; setupWithViewPager runs after the adapter is set, so
            // the tabs are built from the new pages.
            mCurrentPosition = 0;
            mVpNewsPage.setCurrentItem(0);
            mTabLayoutNewsLabel.setupWithViewPager(mVpNewsPage);
            // Styles the tabs that setupWithViewPager just created.
            setTabLayout();
            // Loads tab 0; onGetMessageTab then records it in mTabSelectedPosition.
            initRecycleView(0);
        }
    }

    private void setTabLayout() {
        new TabLayoutHelper.Builder(mTabLayoutNewsLabel)
                .setIndicatorHeight((int) DeviceUtil.dp2px(getFragmentActivity(), 1))
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                .setNormalTextColor(ResourcesUtil.getColor(getFragmentActivity(), R.color.color_666666))
                .setSelectedTextColor(ResourcesUtil.getColor(getFragmentActivity(), R.color.color_FE952C))
                .setSelectedTextSize(15)
                .setTabItemPadding(-1)
                .setIsFollowTablayout(true)
                .setFollowText(true)
                .build();
    }

    /**
     * Module code of the type at index; it throws if messageBean is null or the index is past the
     * type list, so callers need the tab list loaded.
     */
    private String getCurType(int index) {
        return messageBean.getCityMsgTypeList().get(index).getNotice_module_code();
    }



    /**
     * With false nothing happens; with true page 1 of the current tab is requested in replace
     * mode, showing the progress dialog unless updateUnReadCount suppressed it.
     */
    private void refreshMessageBadgeView(boolean needRefreshData) {
        if (needRefreshData) {
            mIfPull = true;
            if (isNeedShowLoading) {
                showLoading();
            }
            // Restored here so the suppression lasts exactly one call.
            isNeedShowLoading = true;
            presenter.getMessageListData(mCurrentPosition, 1, getCurType(mCurrentPosition));
        }
    }


    private void setListener() {
        mVpNewsPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentPosition still holds the tab being left, so this resets the previous
                // tab's adapter before switching.
                MessageListAdapter adapter = (MessageListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter();
                if (adapter != null) {
                    adapter.resetState();
                }
                mCurrentPosition = position;
                // Only the first visit to a type loads data; later visits keep the list already
                // shown.
                if (!mTabSelectedPosition.containsKey(getCurType(mCurrentPosition))) {
                    isMsgLoadSuccess = false;
                    initRecycleView(mCurrentPosition);
                    mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Retry after the tab request failed: it hides the failure layout, restores the divider
        // and repeats both startup requests. isTabLoadSuccess is still false, so the new tab
        // response is applied.
        mBtnLoadAgain.setOnClickListener((v) -> {
            loadFailLayout.setVisibility(View.GONE);
            mTabDivider.setVisibility(View.VISIBLE);
            showLoading();
            if (presenter != null) {
                presenter.getMessageTab();
                presenter.getNotificationRemindTime();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the duration event; showing restarts it without reloading, because the
        // refresh call gets false.
        if (hidden) {
            hideLoading();
            // Ends the event with an empty segmentation map.
            CountlyUtil.getInstance().endEvent("Countly_NotificationDuration", new androidx.collection.ArrayMap<>());
        } else {
            refreshMessageBadgeView(false);
            CountlyUtil.getInstance().startEvent("Countly_NotificationDuration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop below, so the event spans the time the fragment is in the foreground.
        CountlyUtil.getInstance().startEvent("Countly_NotificationDuration");
    }

    /**
     * 停止计时
     */
    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_NotificationDuration", new androidx.collection.ArrayMap<>());
    }

    /**
     * Makes sure the tab's list has a layout manager, then loads its page 1 in replace mode.
     */
    private void initRecycleView(int cur) {
        RecyclerView recyclerView = getCurrentRecyclerView(cur);
        if (recyclerView.getLayoutManager() == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        }
        mIfPull = true;
        refreshMessageBadgeView(true);
    }


    /**
     * Finds the page's list and lazily gives it a vertical LinearLayoutManager; the casts in the
     * scroll callbacks rely on this. It throws if cur is not below the number of pages, for
     * example before the tabs arrive.
     */
    private RecyclerView getCurrentRecyclerView(int cur) {
        RecyclerView recyclerView = mRecycleViews.get(cur).findViewById(R.id.recycler_news_list);
        if (recyclerView.getLayoutManager() == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        }
        return recyclerView;
    }


    @Override
    public void onRefresh() {
        mIfPull = true;
        isMsgLoadSuccess = false;
        presenter.getMessageListData(mCurrentPosition, 1, getCurType(mCurrentPosition));
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public void onStartPull() {
    }

    /**
     * 当向上滚动的时候，如果view可以向上滚动，
     * 则表明应该拦截这个事件，让子类正常处理这个滚动事件
     */
    @Override
    public boolean canChildScrollUp() {
        //获取正在显示的NewsAdapter and RecycleView
        RecyclerView recyclerView = getCurrentRecyclerView(mCurrentPosition);
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // False only when the adapter's last item is fully visible and the list has children. With
        // 20 items, the last completely visible position 19 yields false, letting the refresh
        // layout take the push gesture; in every other case it is true.
        return !(layoutManager != null && recyclerView.getAdapter() != null && (layoutManager.
                findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)
                && (layoutManager.getChildCount() != 0));
    }

    @Override
    public boolean canChildScrollDown() {
        //获取正在显示的NewsAdapter and RecycleView
        RecyclerView recyclerView = getCurrentRecyclerView(mCurrentPosition);
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // False at the top (position 0 fully visible) or with no children. When children exist but
        // none is fully visible, the position is -1, which gives true.
        return layoutManager != null && layoutManager.
                findFirstCompletelyVisibleItemPosition() != 0 && layoutManager.getChildCount() != 0;
    }

    @Override
    public void onGetMessageListData(MessageListBean.ResultBean response, int index) {
        // The dialog and the pull spinner are cleared for every response, including ones dropped
        // below.
        hideLoading();
        // Every list response passes 0 to the manager's unread count.
        MessageManager.updateUnReadMsgCount(0);
        if (mPullRefreshView.isRefreshing()) {
            mPullRefreshView.setRefreshing(false);
        }
        // With network the cached page comes first and the fresh one after it: a response no
        // longer sets isMsgLoadSuccess, so both are applied and the fresh page replaces the cached
        // one. skipCache is cleared on each response.
        if (isMsgLoadSuccess && !skipCache) {
            return;
        }
        skipCache = false;
        if (response != null) {
            // Each page is a ViewSwitcher; it is made visible again in case the retry button or
            // the failure path hid it.
            ViewSwitcher viewSwitcher = (ViewSwitcher) mRecycleViews.get(index);
            if (viewSwitcher.getVisibility() != View.VISIBLE) {
                viewSwitcher.setVisibility(View.VISIBLE);
            }
            // A null item list on a push-load stops further push-loads for this tab. Either way
            // the method returns before the adapter is touched and before mIfPull is reset.
            if (response.getItems() == null) {
                if (!mIfPull) {
                    canPushRefresh[index] = false;
                }
                return;
            }
            // Items arrived while the failure or empty child is shown: the switcher flips back to
            // the list and both success flags are cleared.
            if (response.getItems().size() > 0) {
                if (viewSwitcher.getCurrentView().getId() == R.id.fail_layout) {
                    isTabLoadSuccess = false;
                    isMsgLoadSuccess = false;
                    viewSwitcher.showPrevious();
                }
            } else if (mIfPull) {
                if (viewSwitcher.getCurrentView().getId() != R.id.fail_layout) {
                    viewSwitcher.showNext();
                }
                ((ImageView) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv)).
                        setImageResource(R.drawable.nodata_icon);
                viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.
                        GONE);
            }
            // Decides whether this tab may push-load again.
            boolean newDataIsOk = response.isHasNextPage();
            RecyclerView recyclerView = getCurrentRecyclerView(index);
            // The first response for a tab creates its adapter and registers it by index for the
            // delete methods; later responses reuse it.
            if (recyclerView.getAdapter() == null) {
                //第一次附加可以认为成功 mCurrentPosition
                MessageListAdapter adapterNew = new MessageListAdapter(this, getFragmentActivity(), response.getItems(), this
                        , this, index);
                recyclerView.setAdapter(adapterNew);
                adapterNew.setData(response.getItems());
                adapterArrayList.put(index, adapterNew);
            } else {
                //初始化添加数据adapter
                MessageListAdapter recyclerViewAdapter = (MessageListAdapter) recyclerView.getAdapter();
                // A pull replaces the items and re-enables push-load. A push appends them, and
                // when hasNextPage is false (for example on page 3 of 3) it disables push-load, so
                // the next onStartPush calls setEnd(true).
                if (mIfPull) {
                    canPushRefresh[index] = true;
                    recyclerViewAdapter.setData(response.getItems());
                } else {
                    if (!newDataIsOk) {
                        //停止刷新
                        canPushRefresh[index] = false;
                    }
                    //添加数据
                    recyclerViewAdapter.addItems(response.getItems(), newDataIsOk);
                }
            }
        } else {
            // A null response means the request failed. A tab that never showed data gets the
            // failure child with the error image and a visible retry button, and is revealed one
            // second later. A tab that already has data keeps it and shows a toast.
            RecyclerView recyclerView = getCurrentRecyclerView(index);
            ViewSwitcher viewSwitcher = (ViewSwitcher) mRecycleViews.get(index);
            if (recyclerView.getAdapter() == null) {
                // Only flips when the list child is showing; if the failure child is already
                // current, only the delayed reveal runs.
                if (viewSwitcher.getCurrentView().getId() == R.id.recycler_news_list) {
                    viewSwitcher.showNext();
                    ((ImageView) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv)).
                            setImageResource(R.drawable.web_fail_loading);
                    ((Button) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv)).
                            setVisibility(View.VISIBLE);
                    viewSwitcher.setVisibility(View.GONE);
                }
                handler.postDelayed(() -> {
                    hideLoading();
                    if (viewSwitcher.getVisibility() != View.VISIBLE) {
                        viewSwitcher.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            } else {
                //原来的adapter
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.common_error_server));
            }
        }
        // Back to replace mode so the next response defaults to a full reload.
        mIfPull = true;
    }

    @Override
    public void onGetMessageTab(MessageBean response) {
        hideLoading();
        //如果加载的数据是上次加载成功的，也就是tab和msg的初始化数据是成功的，而且不是推送来初始化的，就不需要再刷新一次
        if (isTabLoadSuccess && !skipCache) {
            return;
        }
        // Null tab result: the failure layout is shown and isTabLoadSuccess stays false, so a
        // retry is applied.
        if (response == null) {
            //无网页面
            loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The pages are about to be rebuilt, so adapters keyed by the old indexes are dropped.
        isTabLoadSuccess = true;
        messageBean = response;
        if (adapterArrayList != null) {
            adapterArrayList.clear();
        }
        initRecycleTab();
        // initRecycleTab reset the position to 0; recording tab 0 here keeps onPageSelected from
        // loading it a second time.
        mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);

    }



    /**
     * Handles the bottom bar and the confirm popup by view id. The bottom delete buttons ask the
     * current adapter to pre-check; the popup confirm runs the all or chosen delete according to
     * isDeleteAllMsg, then resets the adapter and dismisses the popup.
     */
    NoDoubleClickListener noBottomClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ll_del_all) {
                deleteChosePreCheck(true);
            } else if (viewId == R.id.ll_del_chosen) {
                //删除所选消息 - 预处理
                deleteChosePreCheck(false);
            } else if (viewId == R.id.ll_msg_cancel) {
                //取消处理
                cancel();
                // Cancel clears the adapter's selection and then hides the bar.
                showMsgBottomController(false);
            } else if (viewId == R.id.tv_popup_delete_chosen_confirm) {
                // Set by showMsgDeleteConfirmPopup when the popup was opened.
                if (isDeleteAllMsg) {
                    //全部删除弹窗
                    onDeleteAllClick();
                } else {
                    //部分删除弹窗
                    onDeleteChosenClick();
                }
                hideAndResetState();
                if (deleteConfirmPopupWindow != null) {
                    deleteConfirmPopupWindow.dismiss();
                }
            } else if (viewId == R.id.tv_popup_delete_cancel) {
                // Popup cancel also hides the bottom bar, which the confirm branch leaves as it
                // is.
                if (deleteConfirmPopupWindow != null) {
                    hideAndResetState();
                    deleteConfirmPopupWindow.dismiss();
                    showMsgBottomController(false);
                }
            }
        }
    };

    @Override
    public void onDeleteItemsResult(boolean success) {
        if (!success) {
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_common_error));
        } else {
            presenter.refreshLocalMessage(mCurrentPosition, getCurType(mCurrentPosition));
        }
    }


    @Override
    public void onDeleteAllMsgResult(boolean success) {
        if (success) {
            // Joins the list endpoint constant, the tab index, a literal "1", the type code, the
            // city code and the customer id, with no separators; tab index 2 gives "...21"
            // followed by the type code. The presenter's removeMsgAllLocal receives it.
            String deleteAllApi = MessageConfig.GET_MESSAGE_LIST + mCurrentPosition + "1"
                    + getCurType(mCurrentPosition) + SpHelper.getInstance().getUserInfoBean().getCityCode() + SpHelper.getInstance().getUserInfoBean().getCustId();
            presenter.removeMsgAllLocal(deleteAllApi);
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_delete_success));
        } else {
            IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.message_common_error));
        }
    }

    /**
     * 删除消息前预检查
     *
     * @param deleteAll 删除全部弹窗
     */
    @Override
    public void deleteChosePreCheck(boolean deleteAll) {
        // Each delete helper below forwards to the current tab's adapter and does nothing when no
        // adapter has been created yet.
        if (adapterArrayList != null && adapterArrayList.size() != 0) {
            MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
            if (adapter != null) {
                adapter.deleteChosePreCheck(deleteAll);
            }
        }
    }

    @Override
    public void cancel() {
        // Same current-tab lookup; the adapter clears its selection state.
        if (adapterArrayList != null && adapterArrayList.size() != 0) {
            MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
            if (adapter != null) {
                adapter.cancle();
            }
        }
    }

    /**
     * 全部删除弹窗点击时调用此方法
     */
    @Override
    public void onDeleteAllClick() {
        // Called after the popup confirm when isDeleteAllMsg is true.
        if (adapterArrayList != null && adapterArrayList.size() != 0) {
            MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
            if (adapter != null) {
                adapter.onDeleteAllClick();
            }
        }
    }

    /**
     * 部分删除弹窗点击时调用此方法
     */
    @Override
    public void onDeleteChosenClick() {
        // Called after the popup confirm when isDeleteAllMsg is false.
        if (adapterArrayList != null && adapterArrayList.size() != 0) {
            MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
            if (adapter != null) {
                adapter.onDeleteChosenClick();
            }
        }
    }


    /**
     * 隐藏控制器（item的每行删除按钮）并重置状态
     */
    @Override
    public void hideAndResetState() {
        // Runs after both confirm and cancel in the popup.
        if (adapterArrayList != null && adapterArrayList.size() != 0) {
            MessageListAdapter adapter = adapterArrayList.get(mCurrentPosition);
            if (adapter != null) {
                adapter.hideAndResetState();
            }
        }
    }

    /**
     * @param deleteAll    是否是删除全部（底部删除按钮）
     * @param messageItems 处理过的消息ID列表，格式：id,id(,str...)可能的结构，全部删除：code、 同计算hash值关联的ID：全部id
     */
    @Override
    public void onItemsDelete(ArrayList<String> messageItems, boolean deleteAll) {
        // Delete-all sends the current tab's module code to the server and at once flips the page
        // to the empty child with the no-data image and no retry button. Otherwise the ids are
        // comma-joined into one request: ["12","7"] becomes "12,7". A null or empty list sends
        // nothing.
        if (deleteAll) {
            final String msgCode = messageBean.getCityMsgTypeList().get(mCurrentPosition).getNotice_module_code();
            presenter.deleteAllMsg(msgCode);
            ViewSwitcher viewSwitcher = (ViewSwitcher) mRecycleViews.get(mCurrentPosition);
            viewSwitcher.showNext();
            ((ImageView) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv)).
                    setImageResource(R.drawable.nodata_icon);
            viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
        } else {
            if (messageItems != null && messageItems.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < messageItems.size(); i++) {
                    // Countly 删除消息埋点
                    CountlyUtil.getInstance().markMsgCenterPoint("delete", messageItems.get(i));
                    // The last id gets no trailing comma.
                    if (i == messageItems.size() - 1) {
                        stringBuilder.append(messageItems.get(i));
                    } else {
                        stringBuilder.append(messageItems.get(i)).append(",");
                    }
                }
                final String items = stringBuilder.toString();
                presenter.deleteMsgItems(items);
            }
        }
    }

    @Override
    public void resetState() {
        // Resets the adapter of the current tab only.
        MessageListAdapter adapter = (MessageListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter();
        if (adapter != null) {
            adapter.resetState();
        }
    }

    /*---------------------------------------------------------------弹窗点击逻辑end-----------------------------------------------------------------------*/


    @Override
    public void showLoading() {
        // Delegates to the base fragment's progress dialog, as do the web page callbacks below.
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public View getRootView() {
        // The activity's content view, not this fragment's rootView.
        return getFragmentActivity().findViewById(android.R.id.content);
    }

    @Override
    public void setChangedUrl(String url) {

    }

    @Override
    public Object dispatch2NativeMsg(String type, JSONObject jObj) {
        // Only "openWebView" is handled: the data object's url goes to the presenter, and
        // onGetApplicationInfo receives the result. Every type returns null.
        if (TextUtils.equals("openWebView", type)) {
            showLoading();
            JSONObject dataObj = jObj.optJSONObject("data");
            presenter.getApplicationByGotoUrl(dataObj.optString("url"), dataObj);
        }
        return null;
    }

    @Override
    public void doOnPageStarted() {
        showProgressDialog();
    }

    @Override
    public void doOnPageFinished() {
        hideProgressDialog();
    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideProgressDialog();
    }

    @Override
    public void doOnReceivedSslError() {
        hideProgressDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the web view inside the current tab's list.
        onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        NewBridgeWebview webview = null;
        // The list view is an IcityInterceptRecyclerView; the result is forwarded only when it
        // reports a target web view.
        IcityInterceptRecyclerView view = mRecycleViews.get(mCurrentPosition).findViewById(R.id.recycler_news_list);
        if (view != null) {
            webview = view.getTargetWebView();
        }
        if (webview != null) {
            webview.onWebViewActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        NewBridgeWebview webview = null;
        IcityInterceptRecyclerView view = mRecycleViews.get(mCurrentPosition).findViewById(R.id.recycler_news_list);
        if (view != null) {
            webview = view.getTargetWebView();
        }
        if (webview != null) {
            webview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results take the same route as activity results.
        onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Releases everything in reverse of setup: presenter subscriptions, the pending one-second
        // reveal, and the login watcher registered in onCreate.
        super.onDestroy();
        if (presenter != null) {
            presenter.unSubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public void updateUnReadCount(int[] msgCount) {
        // The counts are not read; the current tab's page 1 is reloaded without the progress
        // dialog.
        LogProxy.i(TAG, "updateUnReadCount");
        isNeedShowLoading = false;
        refreshMessageBadgeView(true);
    }

    @Override
    public void onGetNotificationRemindTime(String currentTime, String remindTimeLag) {
        handleNotificationWithServerTime(currentTime, remindTimeLag);
    }

    @Override
    public void onGetApplicationInfo(String fromRequest, JSONObject jsonObject) {
        try {
            IcityBean detailApp = new IcityBean();
            detailApp.setType("app");
            detailApp.setComefrom("Message");
            detailApp.setGotoUrl(jsonObject.optString("url"));
            detailApp.setLevel(2);
            detailApp.setIsShare(jsonObject.optString("isShare"));
            detailApp.setCode("H_cloudchain");
            detailApp.setId(jsonObject.optInt("id"));
            detailApp.setImgUrl(jsonObject.optString("imgUrl"));
            detailApp.setName(jsonObject.optString("title"));
            detailApp.setDescription(jsonObject.optString("description"));
            detailApp.setContent(jsonObject.optString("content"));
            detailApp.setFromPage("Message");
            detailApp.setSecurity(jsonObject.optString("security"));
            detailApp.isSupportShortcut = jsonObject.optString("isSupportShortcut");
            detailApp.isShowTopTitle = jsonObject.optString("isShowTopTitle");
            // fromRequest is parsed only when StringUtil.isValidate returns false for it. The same
            // negated test gates each override of imgUrl, id and name, while levelJson and
            // hintJson are always copied.
            if (!StringUtil.isValidate(fromRequest)) {
                JSONObject appInfo = new JSONObject(fromRequest);
                if (!StringUtil.isValidate(appInfo.optString("imgUrl"))) {
                    detailApp.setImgUrl(appInfo.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(appInfo.optString("id"))) {
                    detailApp.setId(Integer.parseInt(appInfo.optString("id")));
                }
                if (!StringUtil.isValidate(appInfo.optString("name"))) {
                    detailApp.setName(appInfo.optString("name"));
                }
                detailApp.setLevelJson(appInfo.optString("levelJson"));
                detailApp.setHintJson(appInfo.optString("hintJson"));
            }

            ClickHelperUtil.getInstance().doJumpWithCheck(detailApp, "", false);
        } catch (JSONException e) {
            // A JSONException from parsing fromRequest is logged and no jump happens.
            LogProxy.w(TAG, "onGetApplicationInfo:" + e.getMessage());
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogined) {
        LogProxy.i(TAG, "onLoginStateChanged=" + isLogined);
        if (mTabSelectedPosition != null) {
            // Every tab counts as unloaded again, so each reloads on its next selection.
            mTabSelectedPosition.clear();
        }
    }

    @Override
    public void onReceiverPush() {
        super.onReceiverPush();
        LogProxy.d(TAG, "onReceiverPush");
        // Lets the tab response through the isTabLoadSuccess guard, which rebuilds the pages and
        // reloads tab 0.
        skipCache = true;
        presenter.getMessageTab();
    }

    @Override
    public void onLocationChange() {
        super.onLocationChange();
        LogProxy.d(TAG, "onLocationChange");
        // setCurrentItem(0) fires onPageSelected only when another page was showing, and that
        // loads tab 0 only if it is not recorded yet.
        mCurrentPosition = 0;
        mVpNewsPage.setCurrentItem(mCurrentPosition);
        loadFailLayout.setVisibility(View.GONE);
        mTabDivider.setVisibility(View.VISIBLE);
        showLoading();
    }

    /**
     * Does nothing for an empty server time. With notifications off, it prompts when no time is
     * stored, or when at least the lag in days has passed since the stored time, and then stores
     * the server time. With notifications on, it clears the stored time, so turning them off again
     * prompts at the next check.
     */
    private void handleNotificationWithServerTime(String current, String remindTimeLag) {
        if (!TextUtils.isEmpty(current)) {
            SpHelper spHelper = SpHelper.getInstance();
            String lastServerTimeForNotification = spHelper.readStringPreference(
                    "last_server_time_for_notification", DEFAULT_LAST_SERVER_TIME);
            if (!NotificationHelper.isNotificationEnable(getActivity())) {
                if (TextUtils.isEmpty(lastServerTimeForNotification)) {
                    showNotificationRemindPopup();
                    spHelper.writeToPreferences("last_server_time_for_notification", current);
                } else {
                    try {
                        // Both times are parsed with the same pattern and default zone, so their
                        // difference is consistent.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date currentDate = dateFormat.parse(current);
                        Date lastDate = dateFormat.parse(lastServerTimeForNotification);
                        int timeLagFromServer = DEFAULT_NOTIFICATION_REMIND_TIME_LAG;
                        if (!TextUtils.isEmpty(remindTimeLag)) {
                            // A lag of "3" with the stored time 2 days old gives 172,800,000 ms
                            // against 259,200,000 ms, so there is no prompt yet.
                            timeLagFromServer = Integer.parseInt(remindTimeLag);
                        }
                        // The long cast comes before the multiplications: 25 days is 2,160,000,000
                        // ms, above the int maximum of 2,147,483,647.
                        long lag = (long) timeLagFromServer * 24 * 60 * 60 * 1000L;
                        if (currentDate.getTime() - lastDate.getTime() >= lag) {
                            showNotificationRemindPopup();
                            spHelper.writeToPreferences("last_server_time_for_notification", current);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A time that cannot be parsed clears the stored value, so the next check
                        // prompts at once.
                        spHelper.writeToPreferences("last_server_time_for_notification", "");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(lastServerTimeForNotification)) {
                    spHelper.writeToPreferences("last_server_time_for_notification", "");
                }
            }
        }
    }

    private void showNotificationRemindPopup() {
        // Two-button prompt tagged "notification_remind": the first button only dismisses, and the
        // second opens the system notification settings before dismissing.
        new HintTitleDialog.HintTitleDialogBuilder(getActivity()).title("友情提示").titleBold()
                .content("您关闭了推送通知功能，需要打开相关设置以便及时接收最新便民服务和资讯信息吗？")
                .textColor(R.color.color_666666, R.color.color_FE952C)
                .button1("取消", (DialogFragment::dismiss))
                .button2("确定", (dialog -> {
                    NotificationHelper.toNotificationSetting(getActivity());
                    dialog.dismiss();
                })).build().show(getFragmentManager(), "notification_remind");
    }

    /**
     * 显示或隐藏消息控制器
     *
     * @param show
     */
    public void showMsgBottomController(boolean show) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        mBottomController.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //用于记录是全部删除的消息弹窗还是部分删除的消息弹窗。false表示部分删除，true表示全部删除
    private boolean isDeleteAllMsg = false;

    /**
     * Created lazily on the first delete prompt and reused after that.
     */
    private BasePopupWindow deleteConfirmPopupWindow;

    /***
     * 展示消息删除弹窗
     * @param toDeleteAll 待删除的消息中是否含有全部消息，true表示全部删除、false表示部分删除。全部删除会弹出不一样的弹窗。
     */
    public void showMsgDeleteConfirmPopup(boolean toDeleteAll) {
        // The mode is stored before showing so that the confirm click knows which delete to run.
        // The first call inflates and configures the popup, and later calls only update the
        // confirm text.
        isDeleteAllMsg = toDeleteAll;
        if (deleteConfirmPopupWindow == null) {
            View popupView = LayoutInflater.from(getContext())
                    .inflate(R.layout.message_pop_delete_confirm, null, false);
            TextView tvConfirm = popupView.findViewById(R.id.tv_popup_delete_chosen_confirm);
            tvConfirm.setText(getString(toDeleteAll ? R.string.message_config_del : R.string.message_confirm_part));
            tvConfirm.setOnClickListener(noBottomClick);
            popupView.findViewById(R.id.tv_popup_delete_cancel).setOnClickListener(noBottomClick);
            deleteConfirmPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Translucent black backdrop behind the full-screen popup.
            ColorDrawable cd = new ColorDrawable(0x4d000000);
            deleteConfirmPopupWindow.setBackgroundDrawable(cd);
            deleteConfirmPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            deleteConfirmPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            deleteConfirmPopupWindow.setFocusable(false);
            deleteConfirmPopupWindow.setTouchable(true);
            deleteConfirmPopupWindow.setOutsideTouchable(true);
        } else {
            //如果已经创建过了，不用重新inflate一次，只更新一下到底是全部删除还是部分删除，来变化弹窗的提示语
            TextView tvConfirm = deleteConfirmPopupWindow.getContentView().findViewById(R.id.tv_popup_delete_chosen_confirm);
            if (tvConfirm != null) {
                tvConfirm.setText(getString(toDeleteAll ? R.string.message_config_del : R.string.message_confirm_part));
            }
        }
        // Applied on every show so the popup follows the current dark mode setting.
        deleteConfirmPopupWindow.setDark(deleteConfirmPopupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
        // Anchored at the bottom of the fragment's root view.
        deleteConfirmPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
