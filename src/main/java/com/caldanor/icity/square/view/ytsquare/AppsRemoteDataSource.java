package com.caldanor.icity.square.view.ytsquare;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.AppInfoUtil;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

/**
 * Single shared instance, created on the first getInstance call.
 */
public class AppsRemoteDataSource implements SquareDataSource {
    public static AppsRemoteDataSource INSTANCE;

    private AppsRemoteDataSource() {
    }

    public static AppsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppsRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * Builds the common request headers. The access token and push token are read on each call, so
     * they reflect the current values. The push token is empty when none is stored.
     */
    private static ArrayMap<String, String> getCommonHeaders() {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
        headerMap.put("version", "2.2.6");
        headerMap.put("build", String.valueOf(19));
        headerMap.put("os", "android");
        headerMap.put("appflag", "jmshlj");
        headerMap.put("pushToken", BaseApplication.getmSpHelper().readStringPreference("jPushRegisterId", ""));
        headerMap.put("cityCode", "230800");
        headerMap.put("appStore", AppInfoUtil.getUmChannel(BaseApplication.getInstance().getApplicationContext()));
        return headerMap;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityCode", "230800");
        params.put("updateTime", "0");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.city.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0")
                .post()
                .isHaveHeader(true)
                .params(params)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only a reply whose code is "0000" is written to the cache, so an error
                        // reply never replaces the last good list. optString gives "" for a
                        // missing code. Every reply, cached or not, is passed downstream
                        // unchanged.
                        if (jsonObject.optString("code").equals("0000")) {
                            // getAppLstByCityForSquareLocal must read exactly this key string, or
                            // the local read misses what was written here.
                            DiskLruCacheHelper.asyncWriteStringToCache("https://api.city.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0230800", s);
                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getAppLstByCityForSquareLocal() {
        return DiskLruCacheHelper.getLocal("https://api.city.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0230800");
    }


    @Override
    public Observable<String> collectApp(String appIds) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appIds", appIds);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.city.example/icityapp/appUsr/collectApp.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }
}
