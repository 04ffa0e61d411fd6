/*
 * Shows search results as swipeable tabs: a TabLayout bound to a ViewPager with one page fragment
 * per tab type. Answers enter through setData, which passes them to initViewByData along with the
 * tab position they belong to. A position-0 answer builds the tab set from its tab array, or
 * rebuilds it through updateViewByData once tabs exist. An answer for any other position goes
 * straight to the page at that index. mtabs, mP2T and mSearchResultFragments are indexed by tab
 * position, mData by position minus 1, and mSelected records which tabs were already loaded so the
 * tab listener loads each tab only on its first selection.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.ViewGroupSkeletonScreen;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchTabAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {

    private String mFromType;
    private SearchPresenter mSearchPresenter;

    /**
     * Stores the presenter and activity only in the new instance and sets no arguments. The caller
     * must attach a bundle with "key", "mFromType" and "mType" before onCreate reads it.
     */
    public static SearchFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity activity) {
        SearchFragment searchResultFragment = new SearchFragment();
        searchResultFragment.mSearchPresenter = searchPresenter;
        searchResultFragment.mActivity = activity;
        return searchResultFragment;
    }

    /**
     * Placeholder layout over mParent; it is created and shown in onViewCreated and hidden
     * whenever an answer is applied.
     */
    public ViewGroupSkeletonScreen mSkeletonScreen;

    /**
     * Query passed to every page and every per-tab search; setData replaces it on each successful
     * answer.
     */
    private String mKey;

    private View rootView;
    private ViewPager mViewpager;
    private TabLayout mTabLayout;
    private IcitySearchActivity mActivity;
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    private String mType;
    private LinearLayout mParent;

    private ArrayList<Fragment> mSearchResultFragments = new ArrayList<>();
    /**
     * Tab titles. Index 0 is always the fixed first title set in code, and the rest come from the
     * answer's tab titles.
     */
    ArrayList<String> mtabs = new ArrayList<>();

    /**
     * Tab positions whose data was already requested or delivered. Position 0 is added after each
     * build because its data arrives with the answer.
     */
    ArrayList<Integer> mSelected = new ArrayList<>();
    /**
     * Maps each tab position to its type string; position 0 maps to "full".
     */
    ArrayMap<Integer, String> mP2T = new ArrayMap<>();
    /**
     * Holds tab objects for positions 1 and up, stored at position minus 1, so the tab listener
     * finds tab 2's object at index 1.
     */
    private JSONArray mData = new JSONArray();
    /**
     * The "result" array of the latest answer, for tab 0 of a rebuilt tab set.
     */
    private JSONArray mResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mKey = bundle.getString("key");
        mFromType = bundle.getString("mFromType");
        mType = bundle.getString("mType");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.tbl_search);
        mViewpager = view.findViewById(R.id.vp_search);
        mParent = view.findViewById(R.id.ll_search_parent);
        initSkeleton();
        mSkeletonScreen.show();
    }

    public void initViewByData(JSONObject data, final int position) {
        mSkeletonScreen.hide();
        JSONArray response = null;
        JSONArray tab;
        // Handles two answer shapes. If "data" is not an object, it is taken as the tab array
        // itself and there is no result array. Otherwise its "tab" and "result" arrays are used,
        // and data now points at the inner object.
        if (data.optJSONObject("data") == null) {
            tab = data.optJSONArray("data");
        } else {
            data = data.optJSONObject("data");
            tab = data.optJSONArray("tab");
            response = data.optJSONArray("result");
        }

        final SearchResultFragment fragment;
        if (position == 0) {
            // Once tabs are built, a new position-0 answer replaces the whole tab set. mResult is
            // stored first because updateViewByData reads it for tab 0.
            if(mtabs.size() != 0){
                mResult = response;
                updateViewByData(tab, position);
            }else{
                mtabs.clear();
                mP2T.clear();
                // Example: with a tab array of three objects whose types are "app" and "news" at
                // indices 1 and 2, this gives three titles (the fixed first one, then titles 1 and
                // 2) and mP2T {0: full, 1: app, 2: news}. mData then holds objects 1 and 2 at
                // indices 0 and 1. Element 0's own title and type are ignored.
                for (int i = 0; i < tab.length(); i++) {  //初始化数据
                    JSONObject jsonObject = tab.optJSONObject(i);
                    if (i == 0) {
                        mtabs.add("热门");
                        mP2T.put(i, "full");
                    } else {
                        mtabs.add(jsonObject.optString("title"));
                        mP2T.put(i, jsonObject.optString("type"));
                        mData.put(tab.optJSONObject(i));
                    }
                }

                mSearchResultFragments.clear();
                for (int i = 0; i < mtabs.size(); i++) { //将fragment排列
                    // A news type gets a SearchNewsFragment, which loads itself through doSearch
                    // when selected. Every other type gets a SearchResultFragment.
                    if (TextUtils.equals(mP2T.get(i), "news")) {
                        SearchNewsFragment searchView = SearchNewsFragment.getInstance(mSearchPresenter, mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", mP2T.get(i));
                        bundle.putString("key", mKey);
                        searchView.setArguments(bundle);
                        mSearchResultFragments.add(searchView); //新闻视图
                    } else {
                        final SearchResultFragment searchResultFragment1 = SearchResultFragment.getInstance(mSearchPresenter, mActivity);
                        // Lets a result page switch the pager to another tab by index.
                        searchResultFragment1.setOnTabChangeListener(new SearchResultFragment.SearchResultTabChangeListener() {
                            @Override
                            public void onTabChangeListener(int target) {
                                if (mViewpager != null) {
                                    mViewpager.setCurrentItem(target);
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        // Only tab 0 gets data in its arguments: a non-empty result array as text,
                        // or an empty string for an empty one. With no result array it gets the
                        // tab array, unless the "code" field of the object now in data is "0007",
                        // which leaves an empty string.
                        if (i == 0) {
                            String result = "";
                            if (response != null) {
                                if (response.length() != 0) {
                                    result = response.toString();
                                }
                            } else if (!TextUtils.equals(data.optString("code"), "0007")) {
                                result = tab.toString();
                            }
                            bundle.putString("data", result);
                        }
                        bundle.putString("key", mKey);
                        bundle.putString("mType", mP2T.get(i));
                        bundle.putInt("position", i);
                        searchResultFragment1.setArguments(bundle);
                        mSearchResultFragments.add(searchResultFragment1);
                    }
                }

                SearchTabAdapter searchTabAdapter = new SearchTabAdapter(getFragmentManager(), mtabs, mSearchResultFragments);
                // Keeps every page alive off screen, so a page's loaded results stay in its
                // fragment while the user swipes between tabs.
                mViewpager.setOffscreenPageLimit(mSearchResultFragments.size());
                mViewpager.setAdapter(searchTabAdapter);
                mTabLayout.setupWithViewPager(mViewpager);
                initVpListener();
                setTabLayout();
                mSkeletonScreen.hide();
                // Marks tab 0 as loaded, so selecting it never starts a fetch.
                mSelected.add(0);
            }
        } else {
            // Non-zero positions carry a single tab's answer. The page at that index is cast to
            // SearchResultFragment, so this path expects a non-news tab.
            fragment = (SearchResultFragment) mSearchResultFragments.get(position);
            fragment.showSearchResult(data.toString(), position);
        }
    }

    /**
     * Rebuilds titles, type map, cached tab objects and pages from a fresh tab array, following
     * the same steps as the first build in initViewByData.
     */
    public void updateViewByData(JSONArray data, final int position){
        mtabs.clear();
        mP2T.clear();

        try {
            // Resets mData because put appends. Without this, new objects would land after the old
            // ones, and position minus 1 would point at entries from the previous tab set.
            mData = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mViewpager.removeAllViews();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            if (i == 0) {
                mtabs.add("热门");
                mP2T.put(i, "full");
            } else {
                mtabs.add(jsonObject.optString("title"));
                mP2T.put(i, jsonObject.optString("type"));
                mData.put(data.optJSONObject(i));
            }
        }

        for (Fragment fragment : mSearchResultFragments) {
        }
        mSearchResultFragments.clear();
        for (int i = 0; i < mtabs.size(); i++) { //将fragment排列
            if (TextUtils.equals(mP2T.get(i), "news")) {
                SearchNewsFragment searchView = SearchNewsFragment.getInstance(mSearchPresenter, mActivity);
                Bundle bundle = new Bundle();
                bundle.putString("type", mP2T.get(i));
                bundle.putString("key", mKey);
                searchView.setArguments(bundle);
                mSearchResultFragments.add(searchView); //新闻视图
            } else {
                final SearchResultFragment searchResultFragment1 = SearchResultFragment.getInstance(mSearchPresenter, mActivity);
                searchResultFragment1.setOnTabChangeListener(new SearchResultFragment.SearchResultTabChangeListener() {
                    @Override
                    public void onTabChangeListener(int target) {
                        if (mViewpager != null) {
                            mViewpager.setCurrentItem(target);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                if (i == 0) {
                    // The first tab receives the result array, as on the first build, or else the
                    // whole tab array.
                    bundle.putString("data", mResult != null ? mResult.toString() : data == null ? "" : data.toString());
                }
                // Takes the key from the activity here, while the first build uses mKey.
                bundle.putString("key", mActivity.getmKey());
                bundle.putString("mType", mP2T.get(i));
                bundle.putInt("position", i);
                searchResultFragment1.setArguments(bundle);
                mSearchResultFragments.add(searchResultFragment1);
            }
        }
        SearchTabAdapter searchTabAdapter = new SearchTabAdapter(getFragmentManager(), mtabs, mSearchResultFragments);
        mViewpager.setOffscreenPageLimit(mSearchResultFragments.size());
        mViewpager.setAdapter(searchTabAdapter);
        mTabLayout.setupWithViewPager(mViewpager);
        initVpListener();
        setTabLayout();
        mSkeletonScreen.hide();
        // Resets load tracking so each new tab fetches again on its first selection. Tab 0 is
        // marked loaded because its data is already in its arguments.
        mSelected.clear();
        mSelected.add(0);
    }

    private void setTabLayout() {
        // Styles the current tab views; both builds call it after setupWithViewPager has created
        // them.
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorHeight((int) DeviceUtil.dp2px(getFragmentActivity(), 3f))
                .setTabItemMarginRight((int) DeviceUtil.dp2px(getFragmentActivity(), 25))
                .setNormalTextColor(ResourcesUtil.getColor(getFragmentActivity(), R.color.color_888888))
                .setSelectedTextColor(ResourcesUtil.getColor(getFragmentActivity(), R.color.color_333333))
                .setSelectedTextSize(15)
                .setNormalTextSize(15)
                .setTabItemPadding(-1)
                .setIndicatorMargin(0, 0, 0, (int) DeviceUtil.dp2px(getFragmentActivity(), 5))
                .setSelectedBold(true)
                .setIsFollowTablayout(true)
                .setTabWidthTimes(1)
                .build();
    }

    /**
     * 为viewpager和tab添加监听，首次选中某个tab时加载该tab的数据
     */
    private void initVpListener() {
        // Removes the listeners from an earlier build first. Without this, each rebuild would add
        // another pair, and one tab selection would start several loads.
        if (mPageChangeListener != null) {
            mViewpager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mTabSelectedListener != null) {
            mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        }
        // Keeps the tab strip's selection in step with pager swipes.
        mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewpager.addOnPageChangeListener(mPageChangeListener);
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Loads a tab only on its first selection; later selections reuse what the page
                // already shows.
                if (!mSelected.contains(position)) {
                    String type = mP2T.get(position);
                    mSelected.add(position);
                    // App and operation tabs need no request: their data is the cached tab object
                    // at position minus 1, wrapped in a one-element array. For example, tab 1
                    // shows mData's object at index 0.
                    if (TextUtils.equals("operation", type) || TextUtils.equals("app", type)) {
                        SearchResultFragment fragment = (SearchResultFragment) mSearchResultFragments.get(position);
                        if (mData != null) {
                            JSONArray data = new JSONArray();
                            data.put(mData.optJSONObject(position - 1));
                            fragment.showSearchResult(data.toString(), position);
                        } else {
                            fragment.showSearchResult("", position);
                        }
                        return;
                    }

                    // News pages fetch their own results for the current key.
                    if (TextUtils.equals("news", type)) {
                        SearchNewsFragment newsFragment = (SearchNewsFragment) mSearchResultFragments.get(position);
                        newsFragment.doSearch(mKey);
                        return;
                    }

                    // Any other type shows the page skeleton and a progress dialog, then asks the
                    // presenter to search this type, page 1, for this position. initViewByData
                    // uses the same position to choose the page for a non-zero answer.
                    SearchResultFragment fragment = (SearchResultFragment) mSearchResultFragments.get(position);
                    fragment.showSkeleton();
                    showProgressDialog();
                    mSearchPresenter.goSearch(mKey, mP2T.get(position), 1, position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }


    public void setData(boolean isSuccess, JSONObject data, int position, String key) {
        // Runs first so the dialog started by the tab listener closes on both success and failure.
        hideProgressDialog();
        if (isSuccess) {
            this.mKey = key;
            initViewByData(data, position);
        } else {
            // The toast needs a host activity, so a detached fragment drops the failure without
            // any message.
            if (getFragmentActivity() != null) {
                UIToolKit.getInstance().showToast(getFragmentActivity(), getString(R.string.error_tip_common));
            }
            return;
        }
    }

    private void initSkeleton() {
        // The skeleton is already shown when this returns, and onViewCreated calls show once more
        // afterwards.
        mSkeletonScreen = Skeleton.bind(mParent)
                .shimmer(true)
                .color(R.color.color_20FFFFFF)
                .angle(20)
                .duration(1000)
                .load(R.layout.search_layout_search_skeleton)
                .show();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }
}
