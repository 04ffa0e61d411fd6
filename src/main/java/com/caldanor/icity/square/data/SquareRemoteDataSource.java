/*
 * Fetches square data over HTTP through ICityHttpOperation. Every request is a POST with headers,
 * and the list and collect calls allow one retry. Successful list responses are written to disk
 * under the list URL plus the user's city code. getListFromDisk reads that same key, so callers
 * can emit the cached copy and then the fresh one.
 */
package com.caldanor.icity.square.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.square.config.SquareConfig;
import com.caldanor.icity.square.contract.SquareContract;

import io.reactivex.Observable;

import org.json.JSONObject;

public class SquareRemoteDataSource implements SquareContract.SquareDataSource {

    private static final String TAG = "SquareRemoteDataSource";

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    public static SquareRemoteDataSource INSTANCE;

    private SquareRemoteDataSource() {

    }

    public static SquareRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SquareRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        arrayMap.put("updateTime", "0");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(SquareConfig.GET_SQUARE_LIST)
                .post()
                .params(arrayMap)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute().map(s -> {
                    // A body that is not valid JSON makes this map throw, so the Observable ends
                    // with onError instead of emitting.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("0000")) {
                        // Only code "0000" responses are cached, so a failed response never
                        // overwrites a good cached list.
                        DiskLruCacheHelper.asyncWriteStringToCache(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode(), s);
                    }
                    // The raw string is emitted whether it was cached or not, leaving success
                    // checks to the subscriber.
                    return s;
                });
    }

    @Override
    public Observable<String> getListFromDisk() {
        // Uses the same key as the write above, so each city has its own cache entry, and a city
        // change reads a different entry.
        return DiskLruCacheHelper.getLocal(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode());
    }

    @Override
    public Observable<String> collectApp(String appList) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Expects the comma-separated app ids that the presenter builds from the collection group.
        arrayMap.put("appList", appList);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(SquareConfig.COLLECT_APP)
                .post()
                .params(arrayMap)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getMessageCount() {
        // Posts an empty JSON object. The retry options used by the other requests are not set
        // here.
        return new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(SquareConfig.GET_MICRO_APPLICATION_MESSAGE_COUNT)
                .params(new JSONObject())
                .post()
                .execute();
    }
}
