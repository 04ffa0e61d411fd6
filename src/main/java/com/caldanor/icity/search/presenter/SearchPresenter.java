/*
 * Drives the search screen for a SearchContract.View. Full search, news search, history lookup,
 * already-read news lookup and suggestion words each subscribe to an Rx source and reach the view
 * only through its show methods. Network and history replies are moved to the Android main thread
 * before the view is called. Each method decides success from the reply's code string, with "0000"
 * as the shared success value. Every subscription joins mDisposables, so unSubscribe cancels all
 * in-flight work and the presenter stays usable afterwards.
 */
package com.caldanor.icity.search.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.data.SearchDataSource;
import com.caldanor.icity.search.db.SearchMoreDbOperate;
import com.caldanor.icity.search.model.SearchNewsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页
 */

public class SearchPresenter implements SearchContract.Presenter {
    private static final String TAG = "SearchPresenter";
    /**
     * View callbacks are the only output. Every subscription is kept, so unSubscribe cancels all
     * the requests this class starts.
     */
    private SearchContract.View mSearchActivity;
    /**
     * Final and never nulled, so requests made after unSubscribe are still tracked.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SearchDataSource mSearchDataSource;

    public SearchPresenter(SearchContract.View searchActivity) {
        mSearchActivity = searchActivity;
        mSearchDataSource = new SearchDataSource();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // accepting new ones.
        mDisposables.clear();
    }

    @Override
    public void goSearch(final String keyword, final String itemId, int pageIndex,final int type) {
        // The try only catches exceptions thrown while the stream is built or subscribed. Failures
        // after subscription, including a JSONException from the success lambda, go to the error
        // lambda instead.
        try {
            mDisposables.add(mSearchDataSource.getSearchFromNet(itemId, keyword, pageIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        JSONObject resultObj = new JSONObject(result);
                        LogProxy.i("zxf",resultObj.toString());
                        String code = resultObj.optString("code");
                        switch (code) {
                            // Codes "0000", "0007" and "6000" all count as usable replies. Each
                            // passes the whole JSON object with the caller's type and keyword, so
                            // the view can tell them apart only by reading the code from
                            // resultObj.
                            case "0000":
                                mSearchActivity.showSearchResult(true, resultObj, type, keyword);
                                break;

                            case "0007":
                                mSearchActivity.showSearchResult(true, resultObj, type, keyword);
                                break;
                            case "6000":
                                mSearchActivity.showSearchResult(true, resultObj, type, keyword);
                                break;
                            // Any other code, including a missing one, reports failure with a null
                            // object.
                            default:
                                mSearchActivity.showSearchResult(false, null, type, keyword);
                                break;
                        }

                    }, (e) -> {
                        mSearchActivity.showSearchResult(false, null, type, keyword);
                    }));
        }catch (Exception exception){
            LogProxy.i("zxf","sd0af");
            mSearchActivity.showSearchResult(false, null, type, keyword);
        }


    }

    @Override
    public void goSearch(String keyword, String itemId, int pageIndex) {

    }

    @Override
    public void getAssociateWords(String word) {

    }

    @Override
    public void getSearchHistoryDataFromDb(String itemId) {
        mDisposables.add(ICityDbOperate.getInstance().searchHistoryQuery(itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((searchItems) -> {
                    mSearchActivity.showSearchHistory(searchItems);
                }, (e) -> {
                    mSearchActivity.showSearchHistory(null);
                }));
    }

    @Override
    public void getIsreadNewsFromDb() {
        // No observeOn is applied here, so the view callback runs on whichever thread
        // queryIsreadNews emits on. Errors end with no view call.
        mDisposables.add(SearchMoreDbOperate.getInstance().queryIsreadNews().subscribe(
                (newsBeanList) -> {
                    mSearchActivity.showIsreadNewsList(newsBeanList);
                },
                (e) -> {

                }
        ));
    }

    @Override
    public void goSearchNews(String keyword, int pageIndex, int pageSize) {
        mDisposables.add(mSearchDataSource.getSearchNews(keyword, pageIndex, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (result) -> {
                            LogProxy.d(TAG, "goSearchNews: ");
                            // If getObject returns null, the getCode call throws and the error
                            // lambda reports failure.
                            SearchNewsBean searchNewsBean = FastJsonUtils.getObject(result, SearchNewsBean.class);
                            if (TextUtils.equals("0000", searchNewsBean.getCode())) {
                                mSearchActivity.showSearchNewsResult(true, searchNewsBean);
                            } else {
                                mSearchActivity.showSearchNewsResult(false, null);
                            }
                        },
                        (e) -> {
                            mSearchActivity.showSearchNewsResult(false, null);
                        }
                ));
    }

    /**
     * 查询推荐词
     */
    @Override
    public void getSuggestByNameAndCity() {
        mDisposables.add(mSearchDataSource.getSuggestByNameAndCity()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject inputOjb = new JSONObject(result);
                        String code = inputOjb.optString("code");
                        JSONArray array = inputOjb.optJSONArray("data");
                        // Unlike HzSearchPresenter, this version makes no view call when the code
                        // is not "0000" or data is absent, so the view keeps its previous hint.
                        if (TextUtils.equals("0000",code) && array != null) {
                            if (array != null && array.length() > 0) {
                                String TEXT = array.optJSONObject(0).optString("suggestName");
                                ArrayList<String> arrayList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Index 0 becomes only the hint TEXT and is left out of the
                                    // list. For example, entries "a", "b" and "c" give TEXT "a"
                                    // and list ["b","c"]; a single entry gives an empty list, not
                                    // null.
                                    if (i != 0){
                                        arrayList.add(array.optJSONObject(i).optString("suggestName"));
                                    }
                                }
                                mSearchActivity.showSuggestByNameAndCity(TEXT, arrayList);
                            } else {
                                mSearchActivity.showSuggestByNameAndCity("",  null);
                            }

                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mSearchActivity.showSuggestByNameAndCity("",  null);
                    }
                }));
    }

}
