/*
 * Fetches the city's square app list from the server, keeps a disk copy of each successful
 * response, and reads that copy back. It also posts an app list to collect. All three methods
 * return raw response strings as RxJava streams and leave parsing to the caller.
 */
package com.caldanor.icity.square.view.ytsquare;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class SquareRemoteDataSource implements SquareDataSource {

    public static SquareRemoteDataSource INSTANCE;

    private SquareRemoteDataSource() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SquareRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SquareRemoteDataSource();
        }
        return INSTANCE;
    }


    @Override
    public Observable<String> getAppLstByCityForSquare() {
        ArrayMap<String, String> parms = new ArrayMap<>();
        // The city code is read from the stored user info when the request is built, so a later
        // city change needs a new call.
        parms.put("cityCode", SpHelper.getInstance().getUserInfoBean().getCityCode());
        parms.put("updateTime","0");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://icity.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0")
                .post()
                .params(parms)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String response) throws Exception {
                        // Text that is not JSON throws here and turns the stream into an error;
                        // otherwise the response passes through unchanged whatever its code.
                        JSONObject jsonObject = new JSONObject(response);
                        String s = jsonObject.optString("code");
                        // Only a "0000" reply is written, so a failed reply never replaces the
                        // last good copy; the write is started before the response is returned.
                        if (s.equals("0000")){
                            DiskLruCacheHelper.asyncWriteStringToCache(
                                    "https://icity.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0230800",
                                    response);
                        }
                        return response;
                    }
                });
    }

    @Override
    public Observable<String> getAppLstByCityForSquareLocal() {
        // Reads the same key that a successful network response is written under above.
        return DiskLruCacheHelper.getLocal("https://icity.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0230800");
    }

    @Override
    public Observable<String> collectApp(String appList) {
        // Sends the whole list in one appList parameter, retried once on failure like the list
        // request.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appList", appList);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://icity.example/icityapp/appUsr/collectApp.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }
}
