/*
 * Runs the search screen: it loads saved history and recommended words through HzSearchPresenter,
 * turns typing into association-word requests shown in a drop-down popup, and starts searches from
 * the keyboard action, history rows, recommendations or popup rows. Every search path saves its
 * key to history through ICityDbOperate under mType before calling goSearch, and the presenter
 * answers through the SearchContract.SearchView callbacks below. Results are groups of lists shown
 * in HzSearchResultAdapter. Two tabs switch between the presenter's original grouping and the same
 * groups sorted in place by publish time, ascending or descending. The text watcher is detached
 * whenever the code itself writes the edit text, so that text does not request association words.
 */
package com.caldanor.icity.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.ib.CustomPopWindow;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.search.InvertedSortClass;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.SortClass;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.model.SearchResultBeanJMS;
import com.caldanor.icity.search.presenter.HzSearchPresenter;
import com.caldanor.icity.search.view.adapter.HzSearchHistoryAdapter;
import com.caldanor.icity.search.view.adapter.HzSearchPopitemAdapter;
import com.caldanor.icity.search.view.adapter.HzSearchResultAdapter;
import com.caldanor.icity.search.view.adapter.SearchRecommendAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HzGuSearchActivity extends BaseActivity implements SearchContract.SearchView, View.OnClickListener {

    private TabLayout mTabLayout;
    private LinearLayout mLlSearchLayout;
    private TextView mTvSearchBtn;
    private EditText mEtSearchEdit;
    private LinearLayout mLlSearchHistory;
    private SearchRecommendAdapter mSearchRecommendAdapter;
    private RecyclerView mRvSquareSearch;
    private RecyclerView mRvSearchHistory;
    private HzSearchHistoryAdapter mSearchHistoryAdapter;
    private RecyclerView mRvRecommend;
    private View mEmpty;
    private View mLlStart;
    private ImageView mImgAI;
    private TextView mTvEmpty;
    private LinearLayout mRecommendLayout;
    /**
     * Value of the "type" extra, or null when it is absent; it picks the title and keys every
     * history read, insert and delete as well as each goSearch call.
     */
    private String mType;
    /**
     * Created on the first non-null association list and reused afterwards; dismissed in
     * onDestroy.
     */
    private CustomPopWindow mPopUpWindow;
    private HzSearchPresenter mSearchPresenter;
    /**
     * Recommended word from the presenter; shown as the edit-text hint and searched by
     * clickToSearch in place of the typed key when StringUtil.isValidate accepts that key.
     */
    private String mRecommendWord;
    /**
     * Passed unchanged as the third argument of every goSearch call.
     */
    private static final int HOME_REQ = 3;
    // 搜索关键字
    private String mKey;
    /**
     * Adapter of the popup's list, created together with mPopUpWindow and refilled on later
     * association results.
     */
    HzSearchPopitemAdapter adapter;
    /**
     * Last non-empty result shown; the time tab sorts the lists inside its groups in place and
     * redisplays them.
     */
    private SearchResultBeanJMS mResultData;
    private SearchResultBeanJMS originalData; // 保存返回的原始数据，用于切回按信息类型时使用；
    private TabLayout.Tab tabTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_search_jms);
        // initIntent runs first so mType is set before the title, history query and searches use
        // it; views are bound before the keyboard is shown and listeners attached, and the history
        // and recommendation requests go last because their callbacks fill those views.
        initIntent();
        mSearchPresenter = new HzSearchPresenter(this);
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurquery_input");
        CountlyUtil.getInstance().markTimeStamp("search_click", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        initView();
        showInputMethod(mEtSearchEdit);
        setListener();
        getSearchHistoryData();
    }

    @Override
    public String getTitleName() {
        // Any type other than "home", including a null one, gets the square title.
        if (TextUtils.equals(mType, "home")) {
            return getString(R.string.search_from_home_title);
        } else {
            return getString(R.string.search_from_square_title);
        }
    }

    private void getSearchHistoryData() {
        // The dialog is hidden by showSuggestByNameAndCity, not by the history callback, so it
        // stays up until the recommendations arrive.
        showProgressDialog();
        mSearchPresenter.getSearchHistoryDataFromDb(mType);
        mSearchPresenter.getSuggestByNameAndCity();

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra("type");
        }
    }


    private void initView() {
        mImgAI = findViewById(R.id.iv_ai);
        mImgAI.setOnClickListener(this);
        mTabLayout = findViewById(R.id.tablayout_search_title);
        mLlSearchLayout = findViewById(R.id.main_search_layout);
        // Tabs are set up before any result exists; their listener only touches results after
        // showSearchResult has stored them.
        initTabTitle();


        mTvSearchBtn = findViewById(R.id.comment_search_right);
        mEtSearchEdit = findViewById(R.id.main_search);
        //监听编辑框输入，进行联想
        mEtSearchEdit.addTextChangedListener(watcher);
        //搜索历史
        mLlSearchHistory = findViewById(R.id.search_history);
        findViewById(R.id.iv_delete_icon).setOnClickListener(this);

        mRvSearchHistory = findViewById(R.id.search_history_rv);
        mRvSearchHistory.setHasFixedSize(true);
        mRvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        mSearchHistoryAdapter = new HzSearchHistoryAdapter();
        mRvSearchHistory.setAdapter(mSearchHistoryAdapter);


        mRvSquareSearch = findViewById(R.id.search_result_neimenggu);
        //发现大家搜
        mRvRecommend = findViewById(R.id.search_recommend_rv);
        mRecommendLayout = findViewById(R.id.search_recommend);
        // Recommended words are laid out three per row, and tapping one goes through toSearch.
        mRvRecommend.setLayoutManager(new GridLayoutManager(this, 3));
        mRvRecommend.setHasFixedSize(true);
        mSearchRecommendAdapter = new SearchRecommendAdapter();
        mRvRecommend.setAdapter(mSearchRecommendAdapter);
        mSearchRecommendAdapter.setOnClickListener(this::toSearch);


        mRvSquareSearch.setHasFixedSize(true);

        // Focus here, together with showInputMethod in onCreate, puts the cursor in the search box
        // when the screen opens.
        mEtSearchEdit.requestFocus();

        mLlStart = findViewById(R.id.layout_search_start_nmg);
        mEmpty = findViewById(R.id.v_search_empty);
        mTvEmpty = findViewById(R.id.tv_empty);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The popup is anchored to this activity's edit text, so it is dismissed before the
        // activity goes away; the presenter is unsubscribed at the same point, before
        // super.onDestroy.
        if (mPopUpWindow != null) {
            mPopUpWindow.dissmiss();
        }
        mSearchPresenter.unSubscribe();
        super.onDestroy();
    }

    private void initPopUpWindow(ArrayList<String> words) {
        // The first association list builds the popup at the current width of the search bar and
        // shows it below the edit text; later lists reuse the popup and only swap data and
        // listener.
        if (mPopUpWindow == null) {
            final View contentView = getLayoutInflater().inflate(R.layout.search_pop_item, null);
            mPopUpWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .setOutsideTouchable(true)
                    .enableBackgroundDark(false)
                    .setTouchable(true)
                    .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED)
                    .size(mLlSearchLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .create()
                    .showAsDropDown(mEtSearchEdit);

            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_search_pop);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new HzSearchPopitemAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setData(words);
            // The listener indexes the words list captured here, so a row position always refers
            // to that list.
            adapter.setOnPopItemClickListener(new HzSearchPopitemAdapter.popItemClickListener() {
                @Override
                public void onPopItemClickListener(int position) {
                    // A picked row is saved to history under mType before the search starts, then
                    // the keyboard and popup are closed.
                    mKey = words.get(position);
                    ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mType, mKey);
                    hideInputMethod();
                    CountlyUtil.getInstance().keyWordPoint("quanguo_inspursearch", mKey);
                    mSearchPresenter.goSearch(words.get(position), mType, HOME_REQ);
                    mPopUpWindow.dissmiss();
                }
            });


        } else {
            // The popup may have been closed by a row click or an outside touch, so it is shown
            // again below the edit text.
            adapter.setData(words);
            mPopUpWindow.showAsDropDown(mEtSearchEdit);
            // A new listener replaces the old one because the old one captured the previous words
            // list; keeping it would make a click read a word from stale data.
            adapter.setOnPopItemClickListener(new HzSearchPopitemAdapter.popItemClickListener() {
                @Override
                public void onPopItemClickListener(int position) {
                    mKey = words.get(position);
                    ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mType, mKey);
                    hideInputMethod();
                    mSearchPresenter.goSearch(words.get(position), mType, HOME_REQ);
                    CountlyUtil.getInstance().keyWordPoint("quanguo_inspursearch", mKey);
                    mPopUpWindow.dissmiss();
                }
            });
        }

    }

    private void initTabTitle() {
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorHeight((int) DeviceUtil.dp2px(this, 2))
                .setIndicatorWith((int) DeviceUtil.dp2px(this, 44))
                .setTabItemMarginRight((int) DeviceUtil.dp2px(this, 10))
                .setIndicatorDrawable(R.drawable.shape_indicator_news)
                .setNormalTextColor(ResourcesUtil.getColor(this, R.color.color_333333))
                .setSelectedTextColor(ResourcesUtil.getColor(this, R.color.color_FE952C))
                .setTabItemPadding(-1)
                .setSelectedBold(true)
                .setIsFollowTablayout(true)
                .build();
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // added tab does not reach onTabSelected while no results exist.
        mTabLayout.addTab(mTabLayout.newTab().setText("按信息类型"));
        // The arrow in the label shows the sort direction; onTabReselected swaps it when
        // isInverted flips.
        mTabLayout.addTab(mTabLayout.newTab().setText("按发布时间⬆"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows originalData's groups; this relies on showSearchResult having stored
                // originalData and installed an HzSearchResultAdapter first.
                if (tab.getPosition() == 0) {
                    ((HzSearchResultAdapter) mRvSquareSearch.getAdapter()).setData(originalData.getResult());
                }
                if (tab.getPosition() == 1) {
                    // Selecting tab 1 sorts in the direction already held in isInverted and does
                    // not flip it; only reselecting flips it.
                    if(isInverted){
                        invertedSort();
                    }else{
                        upRightSort();
                    }
                    notifyAdapterData();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The label is read from the tab's custom view under R.id.tv_tab, so each tab
                // needs such a view when it is reselected.
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                // Reselecting tab 0 does nothing. Example: with isInverted false, reselecting tab
                // 1 makes it true, shows the down arrow and applies InvertedSortClass; reselecting
                // again sets it false, shows the up arrow and applies SortClass.
                if (tab.getPosition() == 1) {
                    isInverted = !isInverted;
                    if (isInverted) {
                        textView.setText("按发布时间⬇");
                        invertedSort();
                    } else {
                        textView.setText("按发布时间⬆");
                        upRightSort();
                    }


                    notifyAdapterData();
                }
            }
        });
    }


    /**
     * 刷新adapter的数据
     */
    private void notifyAdapterData() {
        // Does nothing while no HzSearchResultAdapter is installed; otherwise mResultData must be
        // set, since its result is read directly.
        if (mRvSquareSearch.getAdapter() != null && mRvSquareSearch.getAdapter() instanceof HzSearchResultAdapter) {
            ((HzSearchResultAdapter) mRvSquareSearch.getAdapter()).setData(mResultData.getResult());
        }
    }

    /**
     * Not reset by a new search, so the time tab keeps the last chosen direction.
     */
    private boolean isInverted = false; // false 表示为正序。true表示倒序

    private void invertedSort() {
        // Before any result arrives there is nothing to sort.
        if (mResultData == null) {
            return;
        }
        InvertedSortClass isc = new InvertedSortClass();
        // Each group's list is sorted in place; Collections.sort is stable, so items that compare
        // equal under InvertedSortClass keep their relative order.
        for (int i = 0; i < mResultData.getResult().size(); i++) {

            Collections.sort(mResultData.getResult().get(i).getList(), isc);

        }
    }

    private void upRightSort() {
        if (mResultData == null) {
            return;
        }
        // Same loop as invertedSort but with SortClass; because both sorts change mResultData in
        // place, tab 0 shows originalData instead of undoing the sort.
        SortClass sc = new SortClass();
        for (int i = 0; i < mResultData.getResult().size(); i++) {

            Collections.sort(mResultData.getResult().get(i).getList(), sc);

        }
    }


    /**
     * 页面设置点击事件
     */
    private void setListener() {
        // The right-hand button closes the screen without searching; searches start from the
        // keyboard's search action, history rows, recommendations or the popup.
        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mEtSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickToSearch();
                    return true;
                }
                return false;
            }
        });

        mSearchHistoryAdapter.setOnClickListener(new HzSearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(String key) {
                // The watcher is detached while the history key is written, so setting the text
                // does not request association words; the cursor is moved to the end before the
                // search runs.
                mEtSearchEdit.removeTextChangedListener(watcher);
                mEtSearchEdit.setText(key);
                mEtSearchEdit.setSelection(key.length());
                mEtSearchEdit.addTextChangedListener(watcher);
                clickToSearch();
            }
        });


    }

    private void clickToSearch() {
        // The key is trimmed before the checks below, so surrounding spaces count neither toward
        // validation nor toward the length limit.
        mKey = mEtSearchEdit.getText().toString().trim();
        // 当输入框有内容或者搜索推荐词有值时才触发搜索
        if (StringUtil.isValidate(mKey)) {
            // When StringUtil.isValidate accepts the typed key, the recommended word is searched
            // instead if one exists; otherwise the search_null toast is shown and nothing is
            // searched.
            if (!TextUtils.isEmpty(mRecommendWord)) {
                mKey = mRecommendWord;
                ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mType, mRecommendWord);
                showProgressDialog();
                // The recommended word is written into the box with the watcher detached, so it
                // shows as the searched key without asking for association words; the watcher is
                // reattached after goSearch.
                mEtSearchEdit.removeTextChangedListener(watcher);
                mEtSearchEdit.setText(mRecommendWord);
                mEtSearchEdit.setSelection(mRecommendWord.length());
                mSearchPresenter.goSearch(mRecommendWord, mType, HOME_REQ);
                mEtSearchEdit.addTextChangedListener(watcher);
                hideInputMethod();
            } else {
                IcityToast.getInstance().showToastShort(this, getString(R.string.search_null));
            }
            return;
        }
        // Keys of 50 characters or more are rejected with a toast; a 49-character key is saved and
        // searched.
        if (mKey.length() >= 50) {
            IcityToast.getInstance().showToastShort(this, getString(R.string.search_too_long));
        } else {
            //点击搜索按钮时,插入数据库的值是正常输入的值
            ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mType, mKey);
            CountlyUtil.getInstance().keyWordPoint("quanguo_inspursearch", mKey);
            // The progress dialog is hidden again in showSearchResult.
            showProgressDialog();
            mSearchPresenter.goSearch(mKey, mType, HOME_REQ);
            hideInputMethod();
        }


    }

    /**
     * 显示历史搜索数据
     *
     * @param historyKeyList 历史数据
     */
    @Override
    public void showSearchHistory(List<String> historyKeyList) {
        // A null or empty list hides the history section; a non-empty one fills the adapter and
        // shows it.
        if (historyKeyList != null) {
            mSearchHistoryAdapter.setData(historyKeyList);
            if (historyKeyList.size() <= 0) {
                mLlSearchHistory.setVisibility(View.GONE);
            } else {
                mLlSearchHistory.setVisibility(View.VISIBLE);
            }
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 显示大家都在搜荐词
     *
     * @param names 荐词数据
     */
    @Override
    public void showSuggestByNameAndCity(String mRecommendWord, ArrayList<String> names) {
        // Closes the dialog opened in getSearchHistoryData.
        hideProgressDialog();
        this.mRecommendWord = mRecommendWord;
        // An empty recommended word leaves the current hint, but the stored value is still
        // overwritten, so clickToSearch then has no word to fall back on.
        if (!TextUtils.isEmpty(this.mRecommendWord)) {
            mEtSearchEdit.setHint(this.mRecommendWord);
        }
        // Same rule as history: a null or empty list hides the recommendation section.
        if (names != null) {
            mSearchRecommendAdapter.setData(names);
            if (names.size() <= 0) {
                mRecommendLayout.setVisibility(View.GONE);
            } else {
                mRecommendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mRecommendLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showPopItemData(ArrayList<String> words) {
        // A null list leaves the popup as it is.
        if (words != null) {
            initPopUpWindow(words);
        }
    }


    /**
     * 搜索结果展示；
     *
     * @param jmsBean
     * @param originalData
     */
    @Override
    public void showSearchResult(SearchResultBeanJMS jmsBean, SearchResultBeanJMS originalData) {
        // Each new result moves the tab indicator back to the first tab. setScrollPosition does
        // not change the selected tab; a non-empty result selects the first tab below.
        mTabLayout.setScrollPosition(0,0f,true);
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurquery_output");
        hideProgressDialog();
        // Any result, even an empty one, hides the start layout.
        mLlStart.setVisibility(View.GONE);
        // A null bean, null result or empty result shows the empty view with the searched key
        // formatted into search_empty, records an empty-output event and returns without replacing
        // mResultData.
        if (jmsBean == null || jmsBean.result == null || jmsBean.result.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
            mRvSquareSearch.setVisibility(View.GONE);
            String noSearch=String.format(getResources().getString(R.string.search_empty),mKey);
            mTvEmpty.setText(noSearch);
            CountlyUtil.getInstance().markPointWithoutMap("quanguo_inspurquery_output_null");
            return;
        } else {
            mEmpty.setVisibility(View.GONE);
            mRvSquareSearch.setVisibility(View.VISIBLE);
        }

        if (jmsBean != null) {
            // Both results are stored before tab 0 is selected, because that selection runs
            // onTabSelected, which reads originalData.
            this.mResultData = jmsBean;
            this.originalData = originalData;

            // The layout manager and adapter are created on the first non-empty result only and
            // reused after that.
            if (mRvSquareSearch.getLayoutManager() == null) {
                mRvSquareSearch.setLayoutManager(new LinearLayoutManager(this));
            }
            if (mRvSquareSearch.getAdapter() == null) {
                mRvSquareSearch.setAdapter(new HzSearchResultAdapter());
            }
            if (mTabLayout.getSelectedTabPosition() != 0) {
                mTabLayout.getTabAt(0).select();
            }
            // The new groups are set last, so the list ends up showing jmsBean's groups even when
            // the tab switch above first showed originalData's.
            RecyclerView.Adapter adapter = mRvSquareSearch.getAdapter();
            if (adapter instanceof HzSearchResultAdapter) {
                ((HzSearchResultAdapter) adapter).setData(jmsBean.getResult());

            }
        } else {
            IcityToast.getInstance().showToastShort(this, getString(R.string.common_error_server));
        }

    }

    @Override
    public void showIsreadNewsList(ArrayList<Integer> beans) {

    }

    @Override
    public void showSearchNewsResult(boolean isEnd, SearchNewsBean searchNewsBean) {

    }

    /**
     * 搜索跳转
     *
     * @param recommendWork
     */

    public void toSearch(String recommendWork) {
        // Same path as a history click: the box is filled with the watcher detached, then
        // clickToSearch runs.
        mEtSearchEdit.removeTextChangedListener(watcher);
        mEtSearchEdit.setText(recommendWork);
        mEtSearchEdit.setSelection(recommendWork.length());
        mEtSearchEdit.addTextChangedListener(watcher);
        clickToSearch();
    }

    /**
     * 注册编辑框键盘输入监听,对变化进行联想
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change requests association words, except setText from a history item
            // or a recommendation, which runs with the watcher detached.
            mSearchPresenter.getAssociateWords(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Delete removes the stored history for mType and hides the section; the adapter keeps its
        // old rows until showSearchHistory runs again.
        int id = view.getId();
        if (id == R.id.iv_delete_icon) {
            ICityDbOperate.getInstance().deleteData(mType);
            mLlSearchHistory.setVisibility(View.GONE);
        } else if (id == R.id.iv_ai) {
            // The AI icon builds an IcityBean with a fixed target address, level 2 and a fixed
            // name, then hands it to ClickHelperUtil.doJump with false.
            IcityBean bean=new IcityBean();
            bean.setGotoUrl("https://gov-service.example/icity/apps/areas/neimenggu/IQAS/index.html#/?code=230800_gov&name=政府办事智能问答小助手");
            bean.setLevel(2);
            bean.setName("智能问答");
            ClickHelperUtil.getInstance().doJump(bean,false);
        }
    }
}
