/*
 * Builds the search network requests and returns each one as an Observable of the raw response
 * text. One eagerly created instance is shared through getInstance. Every method follows the same
 * builder chain: endpoint, header flag, POST, parameters, then execute. All requests except the
 * hot-word query also set retryWhenFailed with a maximum of one retry. Parameters go either as a
 * string ArrayMap or as a JSONObject, depending on the endpoint.
 */
package com.caldanor.icity.search.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.search.ServerUrl;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.contract.SearchCore;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataSource implements SearchContract.ISearchDataSource{
    private static final SearchDataSource instance = new SearchDataSource();

    public static SearchDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getSearchFromNet(String keyword) {
        // Sends the city code as a fixed literal, whereas the paged search below reads it from the
        // stored user info.
        return new ICityHttpOperation.ICityRequestBuilder().url(SearchCore.SEARCH_NEIMENGGU)
                .isHaveHeader(true)
                .post()
                .params(new ArrayMap<String, String>(){{
                    this.put("cityCode", "230800");
                    this.put("keyword", keyword);
                }})
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getAssociateWords(String input) {
        return new ICityHttpOperation.ICityRequestBuilder().url(SearchCore.GETASSOCIATEWORDS)
                .isHaveHeader(true)
                .post()
                .params(new ArrayMap<String, String>(){{
                    this.put("input", input);
                }})
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getSearchFromNet(final String type, final String keyword, final int pageCode) throws JSONException {
        // Takes its URL from ServerUrl, not SearchCore, and sends a JSON body with pageSize fixed
        // at 12, so each page asks for 12 results.
        return new ICityHttpOperation.ICityRequestBuilder().url(ServerUrl.SEARCH)
                .isHaveHeader(true)
                .post()
                .params(new JSONObject(){{
                    // The city code is read at call time, so it follows whichever user info is
                    // stored when the request is built.
                    this.put("cityCode", SpHelper.getInstance().getUserInfoBean().getCityCode());
                    this.put("keywords", keyword);
                    this.put("type", type);
                    this.put("page", pageCode);
                    this.put("pageSize", 12);
                }})
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getSearchNews(String type, int page, int limit) {
        return new ICityHttpOperation.ICityRequestBuilder().url(SearchCore.SEARCH_MORE_NEWS)
                .isHaveHeader(true)
                .post()
                .params(new ArrayMap(){{
                    this.put("keyWord", type);
                    // String concatenation turns page and limit into decimal text; for example,
                    // page 2 is sent as "2".
                    this.put("page", page+"");
                    this.put("limit", limit+"");
                }})
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }


    @Override
    public Observable<String> getSuggestByNameAndCity() {
        // Sends an empty JSON body and, unlike the other requests here, sets no retry.
        return new ICityHttpOperation.ICityRequestBuilder().url(SearchCore.GET_SUGGEST_BY_NAME_AND_CITY)
                .isHaveHeader(true)
                .post()
                .params(new JSONObject())
                .execute();
    }
}
