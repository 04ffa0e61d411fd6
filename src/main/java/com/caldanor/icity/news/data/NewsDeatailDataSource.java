/*
 * Singleton source for the news detail screen. It posts favorite, cancel-favorite and detail
 * requests for one news id and returns each raw response text as an Observable.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.config.NewsConfig;
import com.caldanor.icity.news.contract.NewsDetailContract;

import io.reactivex.Observable;

public class NewsDeatailDataSource implements NewsDetailContract.NewsDeatailDataSource {

    private static final NewsDeatailDataSource instance = new NewsDeatailDataSource();

    public static NewsDeatailDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> doCollectionFromNet(int newsId, String newType) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // Favorite and cancel send an identical body, the news id as decimal text, and differ only
        // in the endpoint.
        map.put("newsId", newsId + "");
        return builder.url(NewsConfig.FAVORITE).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> cancelCollectionFromNet(int newsId, String newType) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("newsId", newsId + "");
        return builder.url(NewsConfig.CANCEL_FAVORITE).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> getNewsDataFromNet(int newsId,String type) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The detail request also carries the type, plus a fixed "h5Flag" field whose value
        // repeats its own key.
        map.put("type", type);
        map.put("newsId", newsId + "");
        map.put("h5Flag", "h5Flag");
        // Uses the same send policy as the other calls: a POST with a header and one retry on
        // failure, with the response body passed through unparsed.
        return builder.url(NewsConfig.FIND_NEWS_DETAILS).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }


}
