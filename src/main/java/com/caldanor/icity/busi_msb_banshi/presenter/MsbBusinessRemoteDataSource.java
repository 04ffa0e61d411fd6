/*
 * Fetches the business modules for the user's city by POSTing to the office hall endpoint, and
 * keeps a copy of every successful response in a disk cache. The cache key is the endpoint URL
 * followed by the city code, so each city has its own entry, and getBusinessDataLocal reads it
 * back with that key.
 */
package com.caldanor.icity.busi_msb_banshi.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.busi_msb_banshi.contract.MsbBusinessDataSource;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class MsbBusinessRemoteDataSource implements MsbBusinessDataSource {

    @Override
    public Observable<String> getBusinessData() {
        // The request sends the user's city code and a fixed interfaceType of "0".
        ArrayMap<String, String> arrayMap = new ArrayMap<>(1);
        arrayMap.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        arrayMap.put("interfaceType", "0");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://officehall.example/officehall/officeHall/getInfo")
                .isHaveHeader(true)
                .post()
                .params(arrayMap)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A response that isn't a JSON object throws here and fails the stream
                        // instead of emitting.
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only "0000" responses are cached, so the cache fallback never replays an
                        // error response; the text is returned unchanged either way.
                        if (code.equals("0000")){
                            DiskLruCacheHelper.asyncWriteStringToCache("https://officehall.example/officehall/officeHall/getInfo"+ BaseApplication.getUserInfo().getCityCode(),s);
                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getBusinessDataLocal() {
        // Uses the same URL-plus-city key as the write above and the presenter's hasCache check,
        // so all three must change together.
        return DiskLruCacheHelper.getLocal("https://officehall.example/officehall/officeHall/getInfo"+BaseApplication.getUserInfo().getCityCode());
    }


}
