/*
 * Shows the news hits of a search in a list. The first page loads when doSearch gets the words,
 * and each further page loads when the list stops scrolling at its last row while more pages
 * exist. The presenter answers through showSearchNewsResult, where mRequestedPage decides whether
 * to replace or append, and through showIsreadNewsList with the read ids. mLoading blocks a second
 * request until an answer, success or not, arrives.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchMoreNewsAdapter;

import java.util.ArrayList;

/**
 * The news tab of a search: the news matching the words (news search), a page at a time; the
 * next page loads when the list is scrolled to its end, and news already read are greyed.
 */
public class SearchNewsFragment extends BaseFragment {
    /**
     * Sent as the page size of every request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set only by getInstance, so a fragment the system recreates has none.
     */
    private SearchPresenter mSearchPresenter;
    private RecyclerView mRecyclerView;
    private TextView mEmpty;
    private SearchMoreNewsAdapter mAdapter;
    /**
     * Kept even before the view exists, so a search asked for early runs from onViewCreated.
     */
    private String mKey;
    private boolean mHasNextPage;
    private boolean mLoading;
    private int mRequestedPage;

    public static SearchNewsFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity activity) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        fragment.mSearchPresenter = searchPresenter;
        activity.setSearchNewsFragment(fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.search_result_list);
        mEmpty = view.findViewById(R.id.search_result_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SearchMoreNewsAdapter(getContext(), mRecyclerView);
        // Empty lists go in first, so the adapter has data before any answer or read ids arrive.
        mAdapter.setIsreadNewsList(new ArrayList<>());
        mAdapter.setData(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Example: with 10 rows the last visible position must be 9; a fling that stops
                // earlier loads nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasNextPage && !mLoading
                        && layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    mLoading = true;
                    // Derived from the adapter's current page, e.g. with page 2 shown it asks for
                    // page 3.
                    mRequestedPage = mAdapter.getCurPage() + 1;
                    mSearchPresenter.goSearchNews(mKey, mRequestedPage, PAGE_SIZE);
                }
            }
        });
        // A fragment restored after recreation has no presenter, and no key to search for.
        if (mSearchPresenter != null) {
            mSearchPresenter.getIsreadNewsFromDb();
        }
        if (mKey != null) {
            doSearch(mKey);
        }
    }

    /**
     * Searches the news for the words, from the first page.
     */
    public void doSearch(String key) {
        mKey = key;
        if (mAdapter == null) {
            // Before the view exists only the key is stored; onViewCreated searches with it.
            return;
        }
        mLoading = true;
        mRequestedPage = 1;
        // The old hits go at once, so a new search never shows rows of the last one.
        mAdapter.setData(new ArrayList<>());
        showProgressDialog();
        mSearchPresenter.goSearchNews(key, 1, PAGE_SIZE);
    }

    /**
     * A page of the news search; the first page replaces the list, later ones are appended.
     */
    public void showSearchNewsResult(boolean success, SearchNewsBean bean) {
        hideProgressDialog();
        mLoading = false;
        // A false success may come with a null bean, and the short-circuit keeps it from being
        // read. On failure the rows stay and paging stops.
        if (!success || bean.getData() == null || bean.getData().getData() == null) {
            mHasNextPage = false;
        } else {
            mHasNextPage = bean.getData().isHasNextPage();
            if (mRequestedPage == 1) {
                // A copy of the list, so the adapter does not share the bean's list.
                mAdapter.setData(new ArrayList<>(bean.getData().getData()));
            } else {
                mAdapter.addItems(bean.getData().getData(), true);
            }
        }
        // The empty view shows when the adapter counts at most one row.
        mEmpty.setVisibility(mAdapter.getItemCount() <= 1 ? View.VISIBLE : View.GONE);
    }

    public void showIsreadNewsList(ArrayList<Integer> ids) {
        mAdapter.setIsreadNewsList(ids);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return SearchNewsFragment.class.getSimpleName();
    }
}
