/*
 * Fetches search results, typeahead words, search history and a default suggestion for a
 * SearchView. Each request method subscribes to an Rx source from SearchDataSource or
 * ICityDbOperate, moves delivery to the Android main thread, parses the reply and makes one view
 * call. A reply code of "0000" counts as success; any other code, a parse failure or a stream
 * error leads to a null or empty view call. Every subscription goes into one CompositeDisposable,
 * which unSubscribe clears and then drops.
 */
package com.caldanor.icity.search.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.data.SearchDataSource;
import com.caldanor.icity.search.model.SearchResultBeanJMS;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页
 */
public class HzSearchPresenter implements SearchContract.Presenter {
    private static final String TAG = "SearchPresenter";
    private SearchContract.SearchView mSearchActivity;
    private SearchDataSource mSearchDataSource;
    /**
     * Holds every request subscription so unSubscribe can cancel pending callbacks. unSubscribe
     * sets it to null, and each request method adds to it, so requests belong before unSubscribe.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public HzSearchPresenter(SearchContract.SearchView searchActivity) {
        mSearchActivity = searchActivity;
        mSearchDataSource = new SearchDataSource();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The null check lets unSubscribe run a second time without error.
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription, so a reply that arrives later triggers no
            // view call.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void goSearch(String keyword, String itemId, int pageIndex) {
        // RxJava passes an exception thrown inside the success lambda to the error lambda, so the
        // view still gets showSearchResult(null, null). A reply body that is not a JSON object
        // throws a JSONException here.
        Disposable disposable = mSearchDataSource.getSearchFromNet(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.optString("code");
                    switch (code) {
                        case "0000":
                            // The live list and the news list are both parsed from the same "data"
                            // field, so the two beans passed to the view carry the same entries.
                            ArrayList<SearchResultBeanJMS.SearchResult> liveList = FastJsonUtils.getArray(resultObj.optString(
                                    "data"), SearchResultBeanJMS.SearchResult.class);
                            ArrayList<SearchResultBeanJMS.SearchResult> newslist =
                                    FastJsonUtils.getArray(resultObj.optString("data"), SearchResultBeanJMS.SearchResult.class);
                            SearchResultBeanJMS liveData=new SearchResultBeanJMS();
                            SearchResultBeanJMS newsData=new SearchResultBeanJMS();
                            liveData.result=liveList;
                            newsData.result=newslist;
                            mSearchActivity.showSearchResult(liveData,newsData);
                            break;
                        default:
                            mSearchActivity.showSearchResult(null,null);
                            break;
                    }
                }, (e) -> {
                    mSearchActivity.showSearchResult(null,null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getAssociateWords(String word) {
        Disposable disposable = mSearchDataSource.getAssociateWords(word).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            JSONObject resultObj = new JSONObject(result);
            String code = resultObj.optString("code");
            switch (code) {
                case "0000":
                    // optJSONArray returns null when "data" is missing or is not an array. The
                    // branch below turns that into showPopItemData(null), the same call made for
                    // an empty array or a failed request.
                    JSONArray reArray = resultObj.optJSONArray("data");
                    if (reArray != null) {
                        if (reArray.length() > 0) {
                            ArrayList<String> reList = new ArrayList<>();
                            for (int k = 0; k < reArray.length(); k++) {
                                // Each element is converted with toString, so a numeric entry 5
                                // becomes "5".
                                reList.add(reArray.get(k).toString());
                            }
                            mSearchActivity.showPopItemData(reList);
                        } else {
                            mSearchActivity.showPopItemData(null);
                        }
                    } else {
                        mSearchActivity.showPopItemData(null);
                    }
                    break;

                default:
                    mSearchActivity.showPopItemData(null);
                    break;
            }
        }, (e) -> {
            mSearchActivity.showPopItemData(null);
        });
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void getSearchHistoryDataFromDb(String itemId) {
        // The history rows stored for itemId go to the view as returned; a query error shows null
        // instead.
        Disposable disposable = ICityDbOperate.getInstance().searchHistoryQuery(itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((searchItems) -> {
                    mSearchActivity.showSearchHistory(searchItems);
                }, (e) -> {
                    mSearchActivity.showSearchHistory(null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    @Deprecated
    public void getIsreadNewsFromDb() {

    }

    //请求接口获取默认搜索词
    @Override
    public void getSuggestByNameAndCity() {
        Disposable disposable = mSearchDataSource.getSuggestByNameAndCity()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    JSONObject inputOjb = new JSONObject(result);
                    String code = inputOjb.optString("code");
                    JSONArray array = inputOjb.optJSONArray("data");
                    // If the code is not "0000" or data is missing, the view gets an empty default.
                    if (TextUtils.equals("0000",code) && array != null) {
                        if (array != null && array.length() > 0) {
                            // The first suggestName becomes the default hint, and the list repeats
                            // every entry including that one. For example, data
                            // [{"suggestName":"a"},{"suggestName":"b"}] gives TEXT "a" and list
                            // ["a","b"]. An element that is not an object makes optJSONObject
                            // return null. The exception that follows reaches the error lambda,
                            // which sends the empty default.
                            String TEXT = array.optJSONObject(0).optString("suggestName");
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                arrayList.add(array.optJSONObject(i).optString("suggestName"));
                            }
                            mSearchActivity.showSuggestByNameAndCity(TEXT, arrayList);
                        } else {
                            mSearchActivity.showSuggestByNameAndCity("",  null);
                        }
                    } else {
                        mSearchActivity.showSuggestByNameAndCity("",  null);
                    }
                }, (e) -> {
                    mSearchActivity.showSuggestByNameAndCity("",  null);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void goSearch(String keyword, String itemId, int pageIndex, int pageSize) {

    }

    @Override
    public void goSearchNews(String keyword, int pageIndex, int pageSize) {

    }
}
