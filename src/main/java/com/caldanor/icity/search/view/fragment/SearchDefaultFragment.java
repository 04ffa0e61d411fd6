/*
 * Drives the idle search screen: a list of past queries for one source type and a row of up to
 * three suggested queries, both empty until filled. The type comes from the arguments, while the
 * presenter and activity are set only through getInstance. Once the views exist, onViewCreated
 * asks the presenter for history and suggestions, and the public methods showSearchHistory and
 * showSuggestByNameAndCity write those results into the views. A history row tap goes to the
 * activity's forDefault, a suggestion tap goes to its toSearch, and the clear button deletes the
 * stored history for the type.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchDefaultFragment extends BaseFragment {
    /**
     * Source type read from the "type" argument; it keys both the history query and the history
     * delete.
     */
    private String mFromType;
    private LinearLayout mLlSearchHistory;
    private RecyclerView mRvSearchHistory;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private TextView mTvSearchHistoryClear;
    private SearchPresenter mSearchPresenter;
    private IcitySearchActivity mActivity;

    private LinearLayout mLlLikes;
    private TextView mTvLikes1;
    private TextView mTvLikes2;
    private TextView mTvLikes3;

    /**
     * The presenter and activity are held by the new instance only. Only the type travels in the
     * arguments.
     */
    public static SearchDefaultFragment getInstance(String mFromType, SearchPresenter searchPresenter, IcitySearchActivity activity) {
        SearchDefaultFragment searchDefaultFragment = new SearchDefaultFragment();
        searchDefaultFragment.mSearchPresenter = searchPresenter;
        searchDefaultFragment.mActivity = activity;
        Bundle bundle = new Bundle();
        bundle.putString("type", mFromType);
        searchDefaultFragment.setArguments(bundle);
        return searchDefaultFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must return a bundle here; getInstance always sets one.
        mFromType = bundle.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout_search_default, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlSearchHistory = view.findViewById(R.id.search_history_ll);
        // The history container and clear button start hidden and are shown only when
        // showSearchHistory receives a non-empty list.
        mLlSearchHistory.setVisibility(View.GONE);
        mRvSearchHistory = view.findViewById(R.id.search_history_rv);
        mRvSearchHistory.setHasFixedSize(true);
        mRvSearchHistory.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        mSearchHistoryAdapter = new SearchHistoryAdapter();
        mRvSearchHistory.setAdapter(mSearchHistoryAdapter);

        mTvSearchHistoryClear = view.findViewById(R.id.search_history_clear_tv);
        mTvSearchHistoryClear.setVisibility(View.GONE);

        mLlLikes = view.findViewById(R.id.ll_likes);
        mTvLikes1 = view.findViewById(R.id.tv_likes_1);
        // All three suggestion views share one NoDoubleClickListener, which tells them apart by
        // view id.
        mTvLikes1.setOnClickListener(noDoubleClickListener);
        mTvLikes2 = view.findViewById(R.id.tv_likes_2);
        mTvLikes2.setOnClickListener(noDoubleClickListener);
        mTvLikes3 = view.findViewById(R.id.tv_likes_3);
        mTvLikes3.setOnClickListener(noDoubleClickListener);

        // Runs after every view is looked up, because the show methods below write to these views
        // when the data comes back. A fragment restored after recreation has no presenter; the
        // activity replaces it with a new one.
        if (mSearchPresenter != null) {
            getSearchHistoryData();
        }

        setListener();
    }

    /**
     * Built as a field initializer, so it already exists when onViewCreated attaches it. Each
     * branch reads the tapped view's trimmed text, starts a search for it through the activity and
     * records the same analytics event. A view with any other id does nothing.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            String Likes = "";
            int id = v.getId();
            if (id == R.id.tv_likes_1) {
                Likes = mTvLikes1.getText().toString().trim();
                mActivity.toSearch(Likes);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            } else if (id == R.id.tv_likes_2) {
                Likes = mTvLikes2.getText().toString().trim();
                mActivity.toSearch(Likes);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            } else if (id == R.id.tv_likes_3) {
                Likes = mTvLikes3.getText().toString().trim();
                mActivity.toSearch(Likes);
                CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input_tuijian");
            }
        }
    };

    /**
     * Makes two separate presenter requests: history for mFromType first, then suggestions.
     */
    private void getSearchHistoryData() {
        mSearchPresenter.getSearchHistoryDataFromDb(mFromType);
        mSearchPresenter.getSuggestByNameAndCity();
    }

    /**
     * A null list leaves the history container as it was and only hides the clear button. An empty
     * list empties the adapter and hides both, and a list with entries shows both.
     */
    public void showSearchHistory(List<String> dataFromDb) {
        if (dataFromDb != null) {
            mSearchHistoryAdapter.setData(dataFromDb);
            if (dataFromDb.size() <= 0) {
                mTvSearchHistoryClear.setVisibility(View.GONE);
                mLlSearchHistory.setVisibility(View.GONE);
            } else {
                mTvSearchHistoryClear.setVisibility(View.VISIBLE);
                mLlSearchHistory.setVisibility(View.VISIBLE);
            }
        } else {
            mTvSearchHistoryClear.setVisibility(View.GONE);
        }
    }

    public void showSuggestByNameAndCity(ArrayList<String> mTabs){
        try {
            // Fills the slots in order: the first three entries go to the three views, and any
            // further entries are ignored. Slots past the end of the list keep their earlier text
            // and visibility, because nothing here hides them.
            if(mTabs.size()>0){
                mLlLikes.setVisibility(View.VISIBLE);
                for (int i=0; i<mTabs.size(); i++){
                    switch (i){
                        case 0:
                            mTvLikes1.setText(mTabs.get(i));
                            mTvLikes1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mTvLikes2.setText(mTabs.get(i));
                            mTvLikes2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mTvLikes3.setText(mTabs.get(i));
                            mTvLikes3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }catch (Exception e){
            mLlLikes.setVisibility(View.GONE);
        }
    }

    public void setListener() {
        mTvSearchHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored history for this type and hides the section. The adapter
                // keeps its old rows until the next setData.
                ICityDbOperate.getInstance().deleteData(mFromType);
                mTvSearchHistoryClear.setVisibility(View.GONE);
                mLlSearchHistory.setVisibility(View.GONE);
            }
        });

        mSearchHistoryAdapter.setOnClickListener(new SearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(String s) {
                // A tapped history entry goes to the activity's forDefault, not to toSearch as the
                // suggestion views do.
                mActivity.forDefault(s);
            }
        });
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
