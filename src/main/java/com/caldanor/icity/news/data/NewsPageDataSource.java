/*
 * Singleton source for the news tab page, reading categories and paged news lists from the network
 * with a disk cache as a fallback. Successful network replies pass through a map step that stores
 * them under a key built from the endpoint and the current user's city code. The local methods
 * read the same keys back, so both sides must build their keys identically. The network result is
 * always passed on unchanged, whether or not it was cached.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.news.config.NewsConfig;
import com.caldanor.icity.news.contract.NewsContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class NewsPageDataSource implements NewsContract.NewsPageDataSource {

    private static final NewsPageDataSource instance = new NewsPageDataSource();

    public static NewsPageDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getNewsPageFromNet() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("newsTab", "newsTab");
        return builder.url(NewsConfig.GET_NEWS_TYPE).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute().map(new Function<String, String>() {
            @Override
            public String apply(String jsonObject) throws Exception {
                // A body that is not valid JSON makes this constructor throw, which ends the
                // stream with an error instead of a value.
                JSONObject jsonObject1 = new JSONObject(jsonObject);
                // Only a "0000" code is cached. optString yields an empty string when the code is
                // missing, so such replies are not stored.
                if (jsonObject1.optString("code").equals("0000")) {
                    DiskLruCacheHelper.asyncWriteStringToCache(NewsConfig.GET_NEWS_TYPE + SpHelper.getInstance().getUserInfoBean().getCityCode(), jsonObject);
                }
                return jsonObject;
            }
        });

    }

    @Override
    public Observable<String> getNewsPageFromLocal() {
        return DiskLruCacheHelper.getLocal(NewsConfig.GET_NEWS_TYPE + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

    @Override
    public Observable<String> getNewsListFromNet(int position, int page, String newsType) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        map.put("type", newsType);
        map.put("page", "" + page);
        map.put("limit", "12");
        return builder.url(NewsConfig.NEWS_LIST).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute().map(new Function<String, String>() {
            @Override
            public String apply(String jsonObject) throws Exception {
                JSONObject jsonObject1 = new JSONObject(jsonObject);
                // Only the first page is cached, so this class only ever writes page-1 entries.
                // For example, position 0 with type "t" is stored under NEWS_LIST + "01" + "t" +
                // the city code.
                if (jsonObject1.optString("code").equals("0000") && page == 1) {
                    DiskLruCacheHelper.asyncWriteStringToCache(NewsConfig.NEWS_LIST + position + page + newsType + SpHelper.getInstance().getUserInfoBean().getCityCode(), jsonObject);
                }
                return jsonObject;
            }
        });
    }

    @Override
    public Observable<String> getNewsListFromLocal(int position, int page, String newsType) {
        // Must join the same parts in the same order as the write in getNewsListFromNet, with no
        // separators between them, or the lookup will miss.
        return DiskLruCacheHelper.getLocal(NewsConfig.NEWS_LIST + position + page + newsType + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

}
