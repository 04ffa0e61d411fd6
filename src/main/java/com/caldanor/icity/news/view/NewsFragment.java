/*
 * Builds a news screen from a TabLayout bound to a ViewPager. The pager first shows up to two web
 * page fragments, which are replaced by one list page per news type once the presenter answers
 * getNewsPage through showNewsPage. Each list page is a ViewSwitcher that flips between a
 * RecyclerView and a fail or no-data view. List requests go through NewsPresenter.getNewsList and
 * come back through showNewsList keyed by tab position: pull loads page 1 and push loads the
 * adapter's current page plus one. The per-tab arrays canPushRefresh and isNewsLoadSuccess,
 * together with tabs, mCurrentPosition and mIfPull, are shared by the callbacks, and a failed
 * request falls back once to stored data before the fail view is shown.
 */
package com.caldanor.icity.news.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.refresh.ICitySwipeRefreshLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.NewsContract;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;
import com.caldanor.icity.news.presenter.NewsPresenter;
import com.caldanor.icity.news.view.adapter.NewsListAdapter;
import com.caldanor.icity.news.view.adapter.NewsPageAdapter;
import com.caldanor.icity.news.view.adapter.NewsViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Route(path = "/news/NewsFragment")
public class NewsFragment extends BaseFragment implements NewsContract.View, ICitySwipeRefreshLayout.PullRefreshListener, ICitySwipeRefreshLayout.OnChildScrollUpCallback {
  /**
   * Keys under which newInstance stores its two string arguments.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private static final String TAG = "NewsFragment";
  /**
   * Index of the tab that pull, push and scroll checks act on; it follows page selection only
   * after tabs has arrived.
   */
  private int mCurrentPosition = 0;
  /**
   * True while the pending list request is a first-page load (initial or pull), false for a push
   * load; showNewsList uses it to choose between replacing and appending items.
   */
  private boolean mIfPull = true;
  private NewsPresenter mNewsPresenter;
  private TabLayout mTbNewsLabel;
  private ViewPager mVpNewsPage;
  /**
   * One inflated news_page_layout per tab, where the list index equals the tab position;
   * showNewsList casts each entry to ViewSwitcher.
   */
  private ArrayList<View> mRecyclerViews = new ArrayList<>();
  private ICitySwipeRefreshLayout mPullRefreshView;
  /**
   * Per tab, whether a next page may be requested; it is created in showNewsPage with every entry
   * true.
   */
  private boolean[] canPushRefresh;
  private LinearLayout mLlLoadFailLayout;
  private Button mBtnLoadAgain;
  private ImageView mIvLoadingIcon;
  /**
   * Stays null until showNewsPage receives data, and the page-selection handler does nothing while
   * it is null.
   */
  private List<NewsTypeBean.result> tabs;
  private boolean mLoadListSuccess;
  private View mTabDivider;
  /**
   * Tab titles for the two web page fragments, in pager order.
   */
  private String[] titles = { "重要政务", "政府文件" };
  /**
   * Runs the delayed (1000 ms) updates that reveal the fail views.
   */
  private final Handler handler = new Handler();
  /**
   * Makes the stored tab list be requested only after the first null result; a second null shows
   * the fail view.
   */
  private boolean titleFromDb = false;
  /**
   * Per news type, whether the database fallback has already been tried; a second failure for that
   * type shows the fail view.
   */
  private final Map<String, Boolean> newsFromDb = new HashMap<>();
  /**
   * Handed to each NewsListAdapter when it is created; showIsReadNewsList replaces it for adapters
   * made after that call.
   */
  private ArrayList<Integer> isReadNewsList = new ArrayList<>();
  /**
   * Maps a news type to its tab position once its list has been requested, so returning to a tab
   * does not fetch its list again; showNewsPage clears it.
   */
  private final Map<String, Integer> mTabSelectedPosition = new ArrayMap<>();
  /**
   * title未回来时显示加载控件
   */
  private boolean isTabLoadSuccess = false;

  /**
   * 列表没显示时，显示加载控件
   */
  private boolean[] isNewsLoadSuccess;
  /**
   * Kept so that setListener can remove the previous listener before adding a new one, because
   * setListener runs on both the success path and the failure path.
   */
  private ViewPager.OnPageChangeListener mPageChangeListener;
  private String newsDisable = "0";

  /**
   * The web page fragments shown before the news types arrive.
   */
  private List<Fragment> mViews = new ArrayList<Fragment>(2);

  public static NewsFragment newInstance(String param1, String param2) {
    NewsFragment fragment = new NewsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reads the "newsDisable" argument and creates the presenter before the view exists, because
   * initView calls it straight away.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      newsDisable = getArguments().getString("newsDisable");
    }
    mNewsPresenter = new NewsPresenter(this);
  }

  @Override public String getViewName() {
    return NewsFragment.class.getSimpleName();
  }

  public NewsFragment() {
    // Required empty public constructor
  }

  @Override public String getTitle() {
    return getString(R.string.news_tab);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Objects.requireNonNull throws NullPointerException if the fragment has no context at this
    // point.
    DeviceUtil.getStatusBarHeight(Objects.requireNonNull(getContext()));
    View inflate = inflater.inflate(R.layout.news_fragment, container, false);
    inflate.setPadding(0, 0, 0, 0);
    return inflate;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
  }

  /**
   * Order matters: views are found first, the tabs are styled, the web pages are built, and only
   * then is the tab list requested, since showNewsPage works on all of these views.
   */
  private void initView(View view) {
    mTbNewsLabel = view.findViewById(R.id.news_tab_layout);
    mTbNewsLabel.setTabMode(TabLayout.MODE_FIXED);
    mTbNewsLabel.setTabGravity(TabLayout.GRAVITY_FILL);

    mLlLoadFailLayout = view.findViewById(R.id.web_fail_view_ll);
    mBtnLoadAgain = view.findViewById(R.id.web_fail_loadingTv);
    mIvLoadingIcon = view.findViewById(R.id.web_fail_iv);
    mVpNewsPage = view.findViewById(R.id.news_viewpager);
    mPullRefreshView = view.findViewById(R.id.news_refresh_layout);

    setTabLayout();

    // A web page whose route is not in the app (navigation gives null) is left out.
    Fragment test1 = CreateWebFragment("https://aop.portal.example/icity/apps/areas/aop/important-government-affairs/index.html#/xinxiye?VNK=ba98d4d7");
    if (test1 != null) mViews.add(test1);
    Fragment test2 = CreateWebFragment("https://aop.portal.example/icity/apps/areas/aop/aishandong-jiamiusi-governmentdocuments/index.html#/xinxiye?VNK=1d03eae3");
    if (test2 != null) mViews.add(test2);

    // Binding before the adapter is set lets the TabLayout rebuild its tabs from the adapter's
    // page titles when that adapter is attached.
    mTbNewsLabel.setupWithViewPager(mVpNewsPage);
    // If both fragments are null, the adapter gets an empty list with two titles.
    mVpNewsPage.setAdapter(new NewsPageAdapter(getFragmentManager(), mViews,titles));
    // The city's news types, when it has any, replace the web pages with their lists.
    mNewsPresenter.getNewsPage();
  }

  /**
   * Pull to refresh and push to load the next page of the current tab's list.
   */
  private void setRefreshListener() {
    // Pull refresh is handled by onRefresh below, and scroll checks by canChildScrollUp and
    // canChildScrollDown.
    mPullRefreshView.setPullRefreshListener(this);
    mPullRefreshView.setChildScrollUpCallback(this);
    mPullRefreshView.setPushRefreshListener(new ICitySwipeRefreshLayout.PushRefreshListener() {
      @Override public void onStartPush() {
        // Marks the layout as ended when the current tab has no next page.
        mPullRefreshView.setEnd(!canPushRefresh[mCurrentPosition]);
      }

      @Override public void onRefreshEnd() {
      }

      @Override public void onRefresh() {
        if (canPushRefresh[mCurrentPosition]) {
          mIfPull = false;
          isNewsLoadSuccess[mCurrentPosition] = false;
          // The next page is derived from the adapter: a current page of 2 requests page 3.
          // mIfPull false makes showNewsList append the results.
          mNewsPresenter.getNewsList(mCurrentPosition,
              ((NewsListAdapter) getCurrentRecyclerView(mCurrentPosition).getAdapter()).getCurPage() + 1, getCurType(mCurrentPosition));
        } else {
          // Stops the indicator at once when no further page may be loaded.
          mPullRefreshView.setRefreshing(false);
        }
      }
    });
  }

  /**
   * Wraps the URL in an IcityBean (app type "app", level 2, top title hidden with "0") and asks
   * ARouter for the "/web/WebFragment" route; navigation returns an Object that is cast to
   * Fragment.
   */
  private Fragment CreateWebFragment(String gotoUrl) {
    IcityBean icityBean = new IcityBean();
    icityBean.gotoUrl = gotoUrl;
    icityBean.setAppType("app");
    icityBean.setLevel(2);
    icityBean.setIsShowTopTitle("0");

    return (Fragment) ARouter.getInstance().build("/web/WebFragment")
        .withParcelable("icityBean", icityBean)
        .navigation();
  }

  /**
   * Styles the tabs: a 3 dp by 40 dp indicator with a 10 dp right margin, white text in both
   * states, and bold text when selected. showNewsPage calls it again after it replaces the tabs.
   */
  private void setTabLayout() {
    new TabLayoutHelper.Builder(mTbNewsLabel).setIndicatorDrawable(R.drawable.shape_indicator_news_jms)
        .setIndicatorHeight((int) DeviceUtil.dp2px(getActivity(), 3))
        .setIndicatorWith((int) DeviceUtil.dp2px(getActivity(), 40))
        .setTabItemMarginRight((int) DeviceUtil.dp2px(getActivity(), 10))
        .setNormalTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_FFFFFF))
        .setSelectedTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_FFFFFF))
        .setSelectedBold(true)
        .setIsFollowTablayout(true)
        .setFollowText(true)
        .setTabItemPadding(-1)
        .build();
    // Each call adds one more listener, and every one of them leaves its callbacks empty.
    mTbNewsLabel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {}

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  /**
   * Attaches the page-change handler and the retry button for the tab list; it may be called
   * repeatedly.
   */
  private void setListener() {
    if (mPageChangeListener != null) {
      mVpNewsPage.removeOnPageChangeListener(mPageChangeListener);
    }
    mVpNewsPage.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {
      }

      @Override public void onPageSelected(int position) {
        // Each selection sends an analytics event made of a source, the user id and the current
        // time in milliseconds.
        androidx.collection.ArrayMap<String, String> event = new androidx.collection.ArrayMap<>();
        event.put("from", "mobile");
        // The userId field carries the logged-in user's custId, or "-1" if none is stored.
        event.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
        event.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        // Positions 0 to 2 each map to their own event name, and any other position sends none.
        switch (position) {
          case 0:
            CountlyUtil.getInstance().markNormalPoint("information_dailyNewsSelected", event);
            break;
          case 1:
            CountlyUtil.getInstance().markNormalPoint("information_travelWorldSelected", event);
            break;
          case 2:
            CountlyUtil.getInstance().markNormalPoint("information_woodpeckerSaySelected", event);
            break;
        }
        if (tabs == null) {
          return;
        }
        // Only list pages update the current position, so web pages never index the per-tab
        // arrays.
        mCurrentPosition = position;
        // Loads a tab's list on its first selection only: selecting tab 1 for the first time calls
        // initRecycleView(1) and records its type against 1.
        if (!mTabSelectedPosition.containsKey(getCurType(mCurrentPosition))) {
          initRecycleView(mCurrentPosition);
          mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
        }
      }

      @Override public void onPageScrollStateChanged(int i) {

      }
    });
    // 数据加载失败的点击事件
    mBtnLoadAgain.setOnClickListener(v -> {
              // Requests the tab list again. Since titleFromDb is already true, a further null
              // result goes straight to the fail view.
              mNewsPresenter.getNewsPage();
              mLlLoadFailLayout.setVisibility(View.GONE);
              showProgressDialog();
            }
    );
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override public void onResume() {
    super.onResume();
    // A duration event starts in onResume and ends in onStop, so it measures the time the screen
    // spends in the foreground.
    CountlyUtil.getInstance().startEvent("Countly_OldInfoDuration");
  }

  @Override public void onStop() {
    super.onStop();
    CountlyUtil.getInstance().endEvent("Countly_OldInfoDuration", new androidx.collection.ArrayMap<>());
  }

  @Override public void showNewsPage(NewsTypeBean newsTypeBean) {
    // Once the tabs have been applied, later results are ignored unless showNewsList clears
    // isTabLoadSuccess.
    if (isTabLoadSuccess) {
      return;
    }
    mTabSelectedPosition.clear();
    if (newsTypeBean != null) {
      isTabLoadSuccess = true;
      if (mLlLoadFailLayout.getVisibility() == View.VISIBLE) {
        mLlLoadFailLayout.setVisibility(View.GONE);
      }
      final List<NewsTypeBean.result> result = newsTypeBean.getResult();
      tabs = result;
      mRecyclerViews.clear();
      // An empty type list leaves the web pages in place and only hides the progress dialog.
      if (tabs.size() == 0) {
        hideProgressDialog();
        return;
      }
      // Each page's retry button reloads page 1 for its own position; position is captured per
      // iteration for the lambda.
      for (int i = 0; i < tabs.size(); i++) {
        final int position = i;
        View newsPageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.news_page_layout, mVpNewsPage, false);
        Button tvLoadAgainStr = newsPageLayout.findViewById(R.id.web_fail_loadingTv);
        tvLoadAgainStr.setOnClickListener(v -> {
          showProgressDialog();
          newsPageLayout.setVisibility(View.GONE);
          mNewsPresenter.getNewsList(position, 1, tabs.get(position).getType());
        });

        mRecyclerViews.add(newsPageLayout);
      }
      // The arrays are sized to the tab count before any listener that indexes them is attached.
      canPushRefresh = new boolean[tabs.size()];
      Arrays.fill(canPushRefresh, true);
      isNewsLoadSuccess = new boolean[tabs.size()];
      setListener();
      setRefreshListener();
      setTabLayout();
      // Requests the first list for the current position, which starts at 0.
      initRecycleView(mCurrentPosition);
      androidx.collection.ArrayMap<String, String> event = new androidx.collection.ArrayMap<>();
      event.put("from", "mobile");
      event.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
      event.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));

      // The first tab counts as selected when the lists first appear, so its selection event is
      // sent here.
      CountlyUtil.getInstance().markNormalPoint("information_dailyNewsSelected", event);
      // Replaces the web page adapter with the list pages, then rebinds the tabs so that they
      // match the news types.
      NewsViewPagerAdapter newsViewPagerAdapter = new NewsViewPagerAdapter(mRecyclerViews, tabs);
      mVpNewsPage.setAdapter(newsViewPagerAdapter);
      mVpNewsPage.setCurrentItem(mCurrentPosition);
      mTbNewsLabel.setupWithViewPager(mVpNewsPage);
      // Marks the first tab's custom view as selected so that it shows the selected style
      // immediately.
      mTbNewsLabel.getTabAt(0).getCustomView().setSelected(true);
    } else {
      if (!titleFromDb) {
        titleFromDb = true;
        // Asks for the stored tab list; its result comes back through this same method.
        mNewsPresenter.getNewsPageFromSp();
      } else {
        setListener();
        handler.postDelayed(() -> {
          mLlLoadFailLayout.setVisibility(View.VISIBLE);
          hideProgressDialog();
        }, 1000);
      }
    }
    if (tabs != null && tabs.size() != 0) {
      // Records the current tab's type as loaded so that selecting its page does not request it
      // again.
      mTabSelectedPosition.put(getCurType(mCurrentPosition), mCurrentPosition);
    }
  }

  /**
   * Throws if tabs is null or the position is outside it.
   */
  private String getCurType(int currentPosition) {
    return tabs.get(currentPosition).getType();
  }

  @Override public void showNewsList(NewsListBean newsListBean, int tabPosition) {
    LogProxy.w(TAG, "showNewsList=" + (newsListBean == null));
    hideProgressDialog();
    // A result is applied once per request: initRecycleView, both refresh callbacks and the tab
    // retry button clear the flag before they ask again.
    if (isNewsLoadSuccess[tabPosition]) {
      return;
    }
    if (mPullRefreshView.isRefreshing()) {
      mPullRefreshView.setRefreshing(false);
    }
    if (newsListBean != null) {
      isNewsLoadSuccess[tabPosition] = true;
      mLoadListSuccess = true;
      // Each page root is a ViewSwitcher holding the list and the fail view; showNext and
      // showPrevious toggle between them.
      ViewSwitcher viewSwitcher = (ViewSwitcher) mRecyclerViews.get(tabPosition);
      if (viewSwitcher.getVisibility() != View.VISIBLE) {
        viewSwitcher.setVisibility(View.VISIBLE);
      }
      // Null items during a push mark the tab as finished; during a pull they change nothing else.
      if (newsListBean.getItems() == null) {
        if (!mIfPull) {
          canPushRefresh[tabPosition] = false;
        }
        return;
      }
      if (newsListBean.getItems().size() > 0) {
        // When items arrive while the fail view is shown, the switcher flips back to the list and
        // both load flags are cleared.
        if (viewSwitcher.getCurrentView().getId() == R.id.web_fail_view_ll) {
          this.isTabLoadSuccess = false;
          this.isNewsLoadSuccess[tabPosition] = false;
          viewSwitcher.showPrevious();
        }
      } else {
        // An empty first page shows the no-data image with the retry button hidden; an empty push
        // result leaves the view as it is.
        if (mIfPull) {
          if (viewSwitcher.getCurrentView().getId() != R.id.web_fail_view_ll) {
            viewSwitcher.showNext();
          }
          ((ImageView) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv)).setImageResource(R.drawable.nodata_icon);
          viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.GONE);
        }
      }
      boolean hasNextPage = newsListBean.isHasNextPage();

      RecyclerView currentRecyclerView = getCurrentRecyclerView(tabPosition);
      // The first result creates the adapter. After that, a pull replaces the items and re-enables
      // push, while a push appends them; for example, a push result with hasNextPage false sets
      // canPushRefresh to false, so the next onStartPush ends the layout.
      if (currentRecyclerView.getAdapter() == null) {
        NewsListAdapter newsAdapter = new NewsListAdapter(getActivity(), currentRecyclerView);
        newsAdapter.setData(newsListBean.getItems());
        currentRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setIsreadNewsList(isReadNewsList);
      } else {
        NewsListAdapter newsAdapter = (NewsListAdapter) currentRecyclerView.getAdapter();
        if (mIfPull) {
          canPushRefresh[tabPosition] = true;
          newsAdapter.setData(newsListBean.getItems());
        } else {
          if (!hasNextPage) {
            canPushRefresh[tabPosition] = false;
          }
          newsAdapter.addItems(newsListBean.getItems(), newsListBean.isHasNextPage());
        }
      }
    } else {
      RecyclerView currentRecyclerView = getCurrentRecyclerView(tabPosition);
      ViewSwitcher viewSwitcher = (ViewSwitcher) mRecyclerViews.get(tabPosition);
      // With no adapter yet, nothing is displayed: the first failure for a type tries the
      // database, and the next one shows the fail view with its retry button.
      if (currentRecyclerView.getAdapter() == null) {
        // The database fallback is keyed on the failed tab, tabPosition.
        String type = tabs.get(tabPosition).getType();
        if (newsFromDb.get(type) == null || !newsFromDb.get(type)) {
          newsFromDb.put(type, true);
          mNewsPresenter.getNewsListFromDb(BaseApplication.getUserInfo().getCityCode(), tabs.get(tabPosition)
              .getType(), tabPosition);
        } else {
          // Only flips if the list is showing. The switcher is hidden and then shown again after
          // 1000 ms, together with hiding the progress dialog.
          if (viewSwitcher.getCurrentView().getId() == R.id.recycler_news_list) {
            viewSwitcher.showNext();
            ((ImageView) viewSwitcher.getCurrentView().findViewById(R.id.web_fail_iv)).setImageResource(R.drawable.web_fail_loading);
            viewSwitcher.getCurrentView().findViewById(R.id.web_fail_loadingTv).setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);
          }
          handler.postDelayed(() -> {
            hideProgressDialog();
            if (viewSwitcher.getVisibility() != View.VISIBLE) {
              viewSwitcher.setVisibility(View.VISIBLE);
            }
          }, 1000);
        }
      } else {
        // When a list is already shown it is kept, and only a server-error toast appears.
        IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.common_error_server));
      }
    }
  }

  /**
   * Sets the layout manager once per list, then requests page 1 as a first-page load with the
   * progress dialog showing.
   */
  private void initRecycleView(int position) {
    RecyclerView currentRecyclerView = getCurrentRecyclerView(position);
    if (currentRecyclerView.getLayoutManager() == null) {
      currentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      currentRecyclerView.setHasFixedSize(true);
    }
    mIfPull = true;
    showProgressDialog();
    isNewsLoadSuccess[position] = false;
    mNewsPresenter.getNewsList(position, 1, tabs.get(position).getType());
  }

  /**
   * Finds the RecyclerView inside the tab's page layout by its id.
   */
  private RecyclerView getCurrentRecyclerView(int position) {
    return (RecyclerView) (mRecyclerViews.get(position)).findViewById(R.id.recycler_news_list);
  }

  @Override public void onRefreshEnd() { }

  @Override public void onStartPull() {
  }

  /**
   * Pull refresh always reloads page 1 of the current tab, and the result replaces its items.
   */
  @Override public void onRefresh() {
    mIfPull = true;
    isNewsLoadSuccess[mCurrentPosition] = false;
    mNewsPresenter.getNewsList(mCurrentPosition, 1, tabs.get(mCurrentPosition).getType());
  }

  /**
   * Returns false only when an adapter and a layout manager exist and the last item is fully
   * visible: with 10 items, a last completely visible position of 9 gives false.
   */
  @Override public boolean canChildScrollUp() {
    RecyclerView currentRecyclerView = getCurrentRecyclerView(mCurrentPosition);
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
    return currentRecyclerView.getAdapter() == null || linearLayoutManager == null || linearLayoutManager.findLastCompletelyVisibleItemPosition() != currentRecyclerView.getAdapter()
        .getItemCount() - 1;
  }

  /**
   * Returns false when there is no layout manager or the first item is fully visible, meaning the
   * list is at its top.
   */
  @Override public boolean canChildScrollDown() {
    RecyclerView currentRecyclerView = getCurrentRecyclerView(mCurrentPosition);
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
    return linearLayoutManager != null && linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (mNewsPresenter != null) {
      // Lets the presenter unsubscribe from pending requests as the fragment is destroyed.
      mNewsPresenter.unSubscribe();
    }
  }

  public void showIsReadNewsList(ArrayList<Integer> isreadNewsList) {
    // Stores the list reference itself; adapters already created keep the list they were given.
    this.isReadNewsList = isreadNewsList;
  }
}
