/*
 * Runs the search screen: a search box above one container that shows either the default page
 * (history and suggestions) or the results page. Both pages are built lazily and share one
 * presenter. A typed, tapped or hinted keyword goes through clickToSearch. That method writes the
 * keyword to the local history table, swaps in the results page and asks the presenter for a
 * search. The presenter answers through the show* methods, which pass the data to whichever
 * fragment references are set. Page changes go through jumpTo, which keeps a stack of at most
 * three fragments and replaces the container content each time.
 */
package com.caldanor.icity.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseFragmentActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.EditTextwithClear;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.fragment.SearchDefaultFragment;
import com.caldanor.icity.search.view.fragment.SearchFragment;
import com.caldanor.icity.search.view.fragment.SearchNewsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 搜索主页
 */
@Route(path = "/isearch/IcitySearchActivity")
public class IcitySearchActivity extends BaseFragmentActivity implements SearchContract.View {

    private final static String TAG = "IcitySearchActivity";

    /**
     * Page codes for jumpTo. Any other code also ends up on the default page, because of the
     * switch layout in getFragmentFromCode.
     */
    private static final String SEARCH_DEFAULT = "search_default";
    private static final String SEARCH_RESULT = "search_result";
    /**
     * Fragments shown so far, capped at three by putFragmentIntoStack. Only its size and top entry
     * are read, and the same fragment may sit in it more than once.
     */
    private Stack<Fragment> fragments;
    /**
     * Fragment that was on top before the latest jumpTo. It is null after the first jumpTo.
     */
    private Fragment preFragment;
    private TextView mTvSearchBtn;

    private EditTextwithClear mEtSearchEdit;

    private SearchPresenter mSearchPresenter;

    private SearchDefaultFragment mDefaultFragment;
    private SearchFragment mSearchResultFragment;
    private SearchNewsFragment mSearchNewsFragment;

    /**
     * Hint word from the latest suggestion answer, possibly empty. clickToSearch searches it
     * instead of the box text when StringUtil.isValidate accepts that text.
     */
    private String mRecommendWord;
    /**
     * The "type" extra of the launching intent, or null when absent. It is stored with every
     * history row and passed to both pages.
     */
    private String mFromType;
    public String getmKey() {
        return mKey;
    }

    /**
     * Keyword of the latest search. It is set by clickToSearch before jumpTo, so getSearchFragment
     * puts the current keyword into the results page arguments.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout_icity_search);
        // The intent must be read before initView, because initView's jumpTo builds the default
        // page with mFromType.
        initIntent();

        // The stack and presenter must exist before initView, whose jumpTo(SEARCH_DEFAULT) pushes
        // onto the stack and hands the presenter to the default page.
        fragments = new Stack<>();
        mSearchPresenter = new SearchPresenter(this);
        CountlyUtil.getInstance().buriedPoint("quanguo_inspurquery_input");
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter created in onCreate before the activity itself is destroyed.
        mSearchPresenter.unSubscribe();
        super.onDestroy();
    }

    private void initView() {
        mTvSearchBtn = (TextView) findViewById(R.id.comment_search_right);
        mEtSearchEdit = (EditTextwithClear) findViewById(R.id.main_search);
        mEtSearchEdit.setType("searchEditText");
        showInputMethod(mEtSearchEdit);
        findViewById(R.id.iv_ai).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity")//启动AI助手界面
                        .navigation();
            }
        });
        // The first page is always the default one. With an empty stack, preFragment stays null.
        jumpTo(SEARCH_DEFAULT);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            mFromType = intent.getStringExtra("type");
        }
    }

    /**
     * 将搜索结果交给搜索结果fragment展示。
     */
    @Override
    public void showSearchResult(boolean state, JSONObject obj, int index, String mType) {
        // Assumes the result fragment exists. clickToSearch creates it through
        // jumpTo(SEARCH_RESULT) before starting the request, so its view is built first.
        mSearchResultFragment.setData(state, obj, index, mType);
    }

    @Override
    public void showSearchNewsResult(boolean state, SearchNewsBean bean) {
        // The news fragment is registered from outside through setSearchNewsFragment. News answers
        // that arrive before that are dropped.
        if (mSearchNewsFragment != null) {
            mSearchNewsFragment.showSearchNewsResult(state, bean);
        }
    }

    /**
     * The news tab of the results, which the news search answers go to.
     */
    public void setSearchNewsFragment(SearchNewsFragment fragment) {
        mSearchNewsFragment = fragment;
    }

    /**
     * 展示搜索历史列表<br/>
     * 调用搜索展示的Fragment展示列表。
     *
     * @param list 传递列表
     */
    @Override
    public void showSearchHistory(List<String> list) {
        if (mDefaultFragment != null) {
            mDefaultFragment.showSearchHistory(list);
        }
    }

    /**
     * 展示推荐提示语。<br/>
     *
     * @param mRecommendWords 推荐搜索词
     * @param mListItems      推荐列表
     */
    @Override
    public void showSuggestByNameAndCity(String mRecommendWords, ArrayList<String> mListItems) {
        // The field is overwritten even when the new word is empty. The old hint then stays
        // visible, but clickToSearch shows the search_null toast instead of searching it.
        mRecommendWord = mRecommendWords;

        if (!TextUtils.isEmpty(mRecommendWord)) {
            mEtSearchEdit.setHint(mRecommendWord);
        }

        if (mDefaultFragment != null) {
            mDefaultFragment.showSuggestByNameAndCity(mListItems);
        }
    }

    @Override
    public void showIsreadNewsList(ArrayList<Integer> isreadedIdList) {
        if (mSearchNewsFragment != null) {
            mSearchNewsFragment.showIsreadNewsList(isreadedIdList);
        }
    }


    /**
     * 搜索历史列表和搜索动态推荐列表点击调用，跳转页面显示数据结果列表。
     *
     * @param value 搜索词
     */
    public void toSearch(String value) {
        // toSearch and forDefault do the same thing: fill the box, move the cursor to the end,
        // then run clickToSearch. The value must not be null.
        mEtSearchEdit.setText(value);
        mEtSearchEdit.setSelection(value.length());
        clickToSearch();
    }

    /**
     * fragment点击调用，跳转页面显示搜索结果列表。
     *
     * @param value 搜索词
     */
    public void forDefault(String value) {
        mEtSearchEdit.setText(value);
        mEtSearchEdit.setSelection(value.length());
        clickToSearch();
    }

    /**
     * 点击搜索按钮请求数据，跳转到搜索列表页面。
     */
    private void clickToSearch() {
        // Trimmed, so a box holding "  bus  " searches and records "bus".
        mKey = mEtSearchEdit.getText().toString().trim();
        if (!StringUtil.isValidate(mKey)) {
            // The keyword is recorded only when it passes the length check. A keyword of 50 or
            // more characters is neither written to history nor sent to the presenter.
            if (mKey.length() >= 50) {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.search_too_long));
            } else {
                // The loading skeleton is shown only if the results page already exists. On the
                // first search it is created afterwards, inside jumpTo.
                if (null != mSearchResultFragment && null != mSearchResultFragment.mSkeletonScreen) {
                    mSearchResultFragment.mSkeletonScreen.show();
                }
                // The history row is written before the request, keyed by the current time and
                // mFromType.
                ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mFromType, mKey);
                jumpTo(SEARCH_RESULT);
                // The search is sent with mType "full", the same value getSearchFragment puts into
                // the page arguments.
                mSearchPresenter.goSearch(mKey, "full", 1, 0);
                hideInputMethod();
            }
        } else {
            // Taken when StringUtil.isValidate accepts the trimmed text. The hint word becomes
            // both the box text and the keyword, and follows the same steps as a typed one.
            if (!TextUtils.isEmpty(mRecommendWord)) {
                mKey = mRecommendWord;
                ICityDbOperate.getInstance().insertData(System.currentTimeMillis(), mFromType, mRecommendWord);
                mEtSearchEdit.setText(mRecommendWord);
                mEtSearchEdit.setSelection(mRecommendWord.length());
                if (null != mSearchResultFragment && null != mSearchResultFragment.mSkeletonScreen) {
                    mSearchResultFragment.mSkeletonScreen.show();
                }
                jumpTo(SEARCH_RESULT);
                mSearchPresenter.goSearch(mRecommendWord, "full", 1, 0);
                hideInputMethod();
            } else {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.search_null));
            }
        }
    }

    /**
     * 设置点击和回车事件监听
     */
    private void setListener() {
        // The right-hand text closes the screen. Searching is started only by the keyboard's
        // search action or by the fragments' calls.
        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed. Other actions return false so the editor
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickToSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 页面跳转及当前fragment变量的赋值
     *
     * @param code 页面标识
     */
    public void jumpTo(String code) {
        Fragment currentFragment = getFragmentFromCode(code);
        putFragmentIntoStack(currentFragment);
    }

    /**
     * 根据页面标识获取要显示的fragment，未知标识时返回默认页。
     *
     * @param code 页面标识
     * @return 要显示的fragment
     */
    private Fragment getFragmentFromCode(String code) {
        Fragment currentFragment;
        // SEARCH_DEFAULT shares its case with default, so an unknown code such as "abc" shows the
        // default page. A null code throws NullPointerException in the string switch.
        switch (code) {
            case SEARCH_DEFAULT:
            default:
                currentFragment = getDefaultFragment();
                break;
            case SEARCH_RESULT:
                currentFragment = getSearchFragment();
                break;
        }
        return currentFragment;
    }

    /**
     * fragment 跳转时，首先判断该fragment 是否已经实例化，如果没有实例化则新建新的fragment，并设置搜索参数。
     *
     * @return 搜索结果fragment
     */
    private Fragment getSearchFragment() {
        // The one results fragment is reused across searches, and its arguments are replaced on
        // every jump with the current mKey.
        if (null == mSearchResultFragment) {
            mSearchResultFragment = SearchFragment.getInstance(mSearchPresenter, this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", mKey);
        bundle.putString("mFromType", mFromType);
        bundle.putString("mType", "full");
        mSearchResultFragment.setArguments(bundle);
        return mSearchResultFragment;
    }

    /**
     * fragment 跳转时，首先判断该fragment 是否已经实例化，如果没有实例化则新建新的fragment。
     *
     * @return 默认搜索fragment
     */
    private Fragment getDefaultFragment() {
        if (null == mDefaultFragment) {
            mDefaultFragment = SearchDefaultFragment.getInstance(mFromType, mSearchPresenter, this);
        }

        return mDefaultFragment;
    }

    /**
     * 将fragment放入栈中并记录上一个fragment，然后显示。
     * 栈中已有3个时先弹出栈顶再放入。
     */
    private void putFragmentIntoStack(Fragment currentFragment) {
        if (currentFragment == null) {
            return;
        }
        // Trace: the first jump pushes the default page (size 1, preFragment null). A search
        // pushes the results page (size 2, preFragment default). A second search pushes results
        // again (size 3). Every later search pops the top and pushes, so the size stays 3.
        if (fragments.size() == 0) {
            preFragment = null;
            fragments.push(currentFragment);
        } else if (fragments.size() == 1 || fragments.size() == 2) {
            preFragment = fragments.peek();
            fragments.push(currentFragment);
        } else if (fragments.size() == 3) {
            preFragment = fragments.pop();
            fragments.push(currentFragment);
        }
        showFragment(currentFragment);
    }

    /**
     * fragment 显示方式。
     */
    private void showFragment(Fragment currentFragment) {
        // Both branches replace the container and show the fragment. commitAllowingStateLoss lets
        // the commit go through even after the activity state is saved, and the commit runs
        // asynchronously.
        if (preFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_temp, currentFragment)
                    .show(currentFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_temp, currentFragment)
                    .show(currentFragment)
                    .commitAllowingStateLoss();
        }
    }
}
