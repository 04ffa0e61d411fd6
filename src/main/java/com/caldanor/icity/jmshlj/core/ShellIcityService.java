package com.caldanor.icity.jmshlj.core;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.jmshlj.modules.splash.model.AdImageBean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shell's background service. getAd() fetches the city's splash ads, downloads their images
 * and stores the list that SplashActivity shows at the next start.
 */
public class ShellIcityService extends ICityJobSchedulerService {
    private static final String TAG = "ShellIcityService";
    /**
     * Read by SplashActivity: a JSON array of AdImageBean whose images are on disk.
     */
    public static final String KEY_SPLASH_AD = "icity_splash_ad_download";
    private static final String AD_DIR = "splash_ad";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Loads the current ads and keeps the ones whose image could be downloaded. A failed request
     * leaves the stored list as it is; an empty answer clears it.
     */
    public void getAd() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        builder.url("https://portal.example/operation/advert/findAdvert.v.2.0").post().params(params)
                .isHaveHeader(true);
        mCompositeDisposable.add(builder.execute()
                .observeOn(Schedulers.io())
                .flatMap(result -> {
                    JSONObject resultObj = new JSONObject(result);
                    if (!"0000".equals(resultObj.optString("code"))) {
                        return Observable.<List<AdImageBean>>empty();
                    }
                    JSONArray data = resultObj.optJSONArray("data");
                    List<AdImageBean> ads = data == null ? new ArrayList<>()
                            : JSON.parseArray(data.toString(), AdImageBean.class);
                    return Observable.fromIterable(ads)
                            .concatMap(this::downloadAdImage)
                            .toList()
                            .toObservable();
                })
                .subscribe(ads -> {
                    LogProxy.d(TAG, "getAd: " + ads.size() + " ads ready");
                    SpHelper.getInstance().writeToPreferences(KEY_SPLASH_AD,
                            ads.isEmpty() ? "" : JSON.toJSONString(ads));
                }, throwable -> LogProxy.e(TAG, "getAd: " + throwable.getMessage())));
    }

    /**
     * Emits the ad with its local image path once the image is on disk, or nothing when the
     * download fails. An image already downloaded is not fetched again.
     */
    private Observable<AdImageBean> downloadAdImage(AdImageBean ad) {
        if (TextUtils.isEmpty(ad.imgUrl)) {
            return Observable.empty();
        }
        File dir = new File(getFilesDir(), AD_DIR);
        dir.mkdirs();
        File image = new File(dir, "ad_" + Integer.toHexString(ad.imgUrl.hashCode()));
        ad.setAdImagePath(image.getAbsolutePath());
        if (image.exists()) {
            return Observable.just(ad);
        }
        // Downloaded under a temporary name, so an interrupted download never looks complete.
        File part = new File(dir, image.getName() + ".part");
        return new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(ad.imgUrl).download().to(part.getAbsolutePath()).execute()
                .subscribeOn(Schedulers.io())
                .filter(progress -> progress.optInt(ICityHttpOperation.KEY_LOAD_STATE) == ICityHttpOperation.STATE_SUCCESS)
                .take(1)
                .filter(progress -> part.renameTo(image))
                .map(progress -> ad)
                .onErrorResumeNext(throwable -> {
                    LogProxy.e(TAG, "download " + ad.imgUrl + ": " + throwable.getMessage());
                    return Observable.empty();
                });
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
