/*
 * Declares the contract between the search screens and their data. Presenters take user actions
 * such as a keyword search or a news page request. A data source turns those actions into network
 * Observables that emit the raw response string. View interfaces receive the results. The three
 * view variants differ mainly in how search results arrive: a JSONObject with a success flag, two
 * SearchResultBeanJMS objects, or a JSONArray.
 */
package com.caldanor.icity.search.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.search.model.SearchNewsBean;
import com.caldanor.icity.search.model.SearchResultBeanJMS;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface SearchContract {

    interface Presenter extends BasePresenter<View> {
        void getAssociateWords(String input);

        void goSearch(String type, String keyword, int pageCode);

        /**
         * Same as the three-argument goSearch plus an int fail, matching the fail argument that
         * View.showSearchResult receives.
         */
        void goSearch(String type, String keyword, int pageCode, int fail);

        void getSearchHistoryDataFromDb(String type);

        void getSuggestByNameAndCity();

        void goSearchNews(String type, int pageCode, int fail);

        void getIsreadNewsFromDb();

    }

    interface View extends BaseView<Presenter> {

        void showSearchResult(boolean isSuccess, JSONObject searchResultBean, int fail, String method);

        void showSearchHistory(List<String> result);

        void showSuggestByNameAndCity(String method, ArrayList<String> result);

        void showSearchNewsResult(boolean header, SearchNewsBean newsBean);

        void showIsreadNewsList(ArrayList<Integer> intArray);
    }

    /**
     * Every method emits the response body as an unparsed String; turning it into beans or JSON is
     * left to the subscriber.
     */
    interface ISearchDataSource {
        Observable<String> getAssociateWords(String input);

        Observable<String> getSearchFromNet(String keyword);

        /**
         * Declared to throw JSONException because SearchDataSource builds this request body with
         * JSONObject.put, whose checked exception escapes the anonymous initializer.
         */
        Observable<String> getSearchFromNet(String type, String keyword, int pageCode) throws JSONException;

        Observable<String> getSuggestByNameAndCity();

        /**
         * SearchDataSource names these type, page and limit, sends type as the search keyword and
         * sends the third value as the limit field.
         */
        Observable<String> getSearchNews(String type, int pageCode, int fail);
    }

    interface SearchView extends BaseView<Presenter> {

        void showSearchResult(SearchResultBeanJMS searchResultBean, SearchResultBeanJMS searchResultBeanHARD);

        void showPopItemData(ArrayList<String> result);

        void showSearchHistory(List<String> result);

        void showSuggestByNameAndCity(String method, ArrayList<String> result);

        void showSearchNewsResult(boolean header, SearchNewsBean newsBean);

        void showIsreadNewsList(ArrayList<Integer> intArray);
    }

    interface SearchMoreView extends BaseView<Presenter> {

        void showSearchResult(JSONArray searchResultBean);

        void showSearchHistory(List<String> result);

        void showSuggestByNameAndCity(String method, ArrayList<String> result);

        void showSearchNewsResult(boolean header, SearchNewsBean newsBean);

        void showIsreadNewsList(ArrayList<Integer> intArray);
    }

    /**
     * Subset of Presenter without getAssociateWords or the four-argument goSearch.
     */
    interface SearchMorePresenter extends BasePresenter<View>{

        void getSearchHistoryDataFromDb(String type);

        void getSuggestByNameAndCity();

        void goSearch(String type, String keyword, int pageCode);

        void goSearchNews(String type, int pageCode, int fail);

        void getIsreadNewsFromDb();
    }
}
