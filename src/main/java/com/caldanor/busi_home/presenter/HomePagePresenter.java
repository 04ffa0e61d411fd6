/*
 * Loads the home page layout from a POST endpoint and caches successful replies on disk, keyed by
 * city. It parses the JSON into a HomePageBean of parallel per-module lists and hands it to the
 * view on the main thread. getDynamicHomeData shows the cached reply and then the network reply
 * when online, or only the cache when offline; getDynamicHomeOnlyNet goes straight to the network.
 * In both, a failure shows the failed state only when this city has no cached reply. Every
 * subscription goes into one CompositeDisposable that unSubscribe clears.
 */
package com.caldanor.busi_home.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.contract.HomePageContract;
import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePagePresenter extends HomePageContract.HomepagePresenter implements IcityElModuleApi.MainHomeApi {

    private static final String TAG = "HomePagePresenter";
    /**
     * Also the prefix of every disk cache key: each key is this URL followed by the user's city
     * code, so each city keeps its own cached reply.
     */
    private static final String DYNAMIC_HOME_URL = "https://gov-portal.example/operation/home.v.2.0/getDynamicHome.v.2.0";

    /**
     * Used only to check network state before choosing where the data comes from.
     */
    private final FragmentActivity activity;
    private final HomePageContract.HomepageView mView;
    /**
     * Holds every subscription made by the two load methods so unSubscribe can cancel them
     * together.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public HomePagePresenter(HomePageContract.HomepageView homeView) {
        mView = homeView;
        // The view must be a HomePageFragment; any other implementation fails this cast with a
        // ClassCastException at construction.
        activity = (FragmentActivity) ((HomePageFragment) homeView).getFragmentActivity();
    }

    /**
     * Builds, but does not start, a POST with an empty parameter map and headers, retried at most
     * once on failure. A reply whose code is "0000" is also written to the city-keyed cache, and
     * every reply, successful or not, is passed on unchanged for parsing.
     */
    private Observable<String> getDynamicHomeFromNet() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(DYNAMIC_HOME_URL)
                .post()
                .params(new ArrayMap<>())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("0000")) {
                        DiskLruCacheHelper.asyncWriteStringToCache(
                                DYNAMIC_HOME_URL
                                        + SpHelper.getInstance().getUserInfoBean().getCityCode(),
                                s
                        );
                    }
                    return s;
                });
    }

    /**
     * Reads the reply cached under the current city's key, so a change of city code reads a
     * different entry.
     */
    private Observable<String> getDynamicHomeFromLocal() {
        return DiskLruCacheHelper.getLocal(
                DYNAMIC_HOME_URL + SpHelper.getInstance().getUserInfoBean().getCityCode()
        );
    }

    @Override
    public void getDynamicHomeData() {
        LogProxy.d(TAG, "getDynamicHomeData");
        Observable<String> observable;
        // Online: concat subscribes to the network request only after the cached read completes,
        // so the view can be updated twice, first from the cache and then from the fresh reply; an
        // error from either source ends the chain.
        if (NetStateUtil.isNetworkAvailable(activity)) {
            observable = Observable.concat(
                    getDynamicHomeFromLocal(),
                    getDynamicHomeFromNet()
            );
        } else {
            // Offline with nothing cached: report the failed state at once and subscribe to
            // nothing.
            if (DiskLruCacheHelper.hasCache(
                    DYNAMIC_HOME_URL + SpHelper.getInstance().getUserInfoBean().getCityCode()
            )) {
                observable = getDynamicHomeFromLocal();
            } else {
                mView.showDynamicHome(false, null);
                return;
            }
        }

        // Same parse as in getDynamicHomeOnlyNet, so a change to the reply format has to be made
        // in both places.
        Disposable subscribe = observable.map(jsonData -> {
                    HomePageBean homePageBean = new HomePageBean();
                    JSONObject data = new JSONObject(jsonData);
                    // The server time is read before the code check; a reply without a server
                    // object throws here and goes to the error handler.
                    homePageBean.setServerTime(data.optJSONObject("server").optString("time"));
                    // Any code other than "0000" becomes an error, so the subscriber's error
                    // branch decides what the user sees.
                    if (!TextUtils.equals("0000", data.optString("code"))) {
                        throw new RuntimeException("");
                    }
                    JSONArray homePageJsonArray = data.optJSONArray("data");

                    //数据只更新
                    if (homePageJsonArray.optJSONObject(0).has("isUpdate")) {
                        return new HomePageBean(true);
                    }

                    // The advertising flag is taken only from the first module and defaults to 0.
                    homePageBean.advertising = homePageJsonArray.optJSONObject(0).optInt("advertising", 0);
                    String moduleType, moduleSubtitle, moduleTitle, moduleTitleColor, moduleImgUrl, moduleGotoUrl, bgColor;
                    JSONObject homePageJsonModel;

                    // Each module index i adds exactly one entry to every list below and one key
                    // to modulesArray, so index i lines up across all of them. Example: two
                    // modules whose value arrays hold 3 and 0 items give lists of size 2 and
                    // modulesArray {0: three items, 1: empty}.
                    for (int i = 0; i < homePageJsonArray.length(); i++) {
                        homePageJsonModel = homePageJsonArray.optJSONObject(i);
                        moduleType = homePageJsonModel.optString("moduleType");
                        moduleTitle = homePageJsonModel.optString("moduleTitle");
                        moduleSubtitle = homePageJsonModel.optString("moduleSubtitle");
                        moduleGotoUrl = homePageJsonModel.optString("moduleGotoUrl");
                        // A missing bgColor adds an empty string so this list stays as long as the
                        // others.
                        if (homePageJsonModel.has("bgColor")) {
                            bgColor = homePageJsonModel.optString("bgColor");
                            homePageBean.bgColor.add(bgColor);
                        } else {
                            homePageBean.bgColor.add("");
                        }

                        moduleTitleColor = homePageJsonModel.optString("moduleTitleColor");
                        moduleImgUrl = homePageJsonModel.optString("moduleImgUrl");
                        homePageBean.moduleType.add(moduleType);
                        homePageBean.moduleTitle.add(moduleTitle);
                        homePageBean.moduleGotoUrl.add(moduleGotoUrl);
                        homePageBean.moduleSubtitle.add(moduleSubtitle);
                        homePageBean.moduleTitleColor.add(moduleTitleColor);
                        homePageBean.moduleImgUrl.add(moduleImgUrl);
                        homePageBean.modulesArray.put(i, new ArrayList<>());
                        // A module without a value array throws here, which fails the whole parse.
                        JSONArray value = homePageJsonModel.optJSONArray("value");
                        int total = value.length();
                        JSONObject temObject;
                        for (int j = 0; j < total; j++) {
                            temObject = value.optJSONObject(j);
                            HomePageItemBean homePageItemBean = new HomePageItemBean(temObject);
                            homePageBean.modulesArray.get(i).add(homePageItemBean);
                        }
                    }
                    return homePageBean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homePageBean -> {
                    mView.showDynamicHome(true, homePageBean);
                }, throwable -> {
                    // The cache check runs at failure time: if this city has a cached reply the
                    // view is left as it is, otherwise the failed state is shown.
                    LogProxy.e(TAG, "getDynamicHomeData: ", throwable);
                    if (DiskLruCacheHelper.hasCache(
                            DYNAMIC_HOME_URL + SpHelper.getInstance().getUserInfoBean().getCityCode()
                    )) {
                        // 有缓存数据，不再处理
                    } else {
                        mView.showDynamicHome(false, null);
                    }
                });
        disposable.add(subscribe);
    }

    @Override
    public void getDynamicHomeOnlyNet() {
        Disposable subscribe = new ICityHttpOperation.ICityRequestBuilder()
                .url(DYNAMIC_HOME_URL)
                .post()
                .params(new ArrayMap<>())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("0000")) {
                        DiskLruCacheHelper.writeStringToCache(
                                DYNAMIC_HOME_URL
                                        + SpHelper.getInstance().getUserInfoBean().getCityCode(),
                                s
                        );
                    }
                    return s;
                })
                .map(jsonData -> {
                    HomePageBean homePageBean = new HomePageBean();
                    JSONObject data = new JSONObject(jsonData);
                    homePageBean.setServerTime(data.optJSONObject("server").optString("time"));
                    if (!TextUtils.equals("0000", data.optString("code"))) {
                        throw new RuntimeException("");
                    }
                    JSONArray homePageJsonArray = data.optJSONArray("data");

                    //数据只更新
                    if (homePageJsonArray.optJSONObject(0).has("isUpdate")) {
                        return new HomePageBean(true);
                    }

                    homePageBean.advertising = homePageJsonArray.optJSONObject(0).optInt("advertising", 0);
                    String moduleType, moduleSubtitle, moduleTitle, moduleTitleColor, moduleImgUrl, moduleGotoUrl, bgColor;
                    JSONObject homePageJsonModel;

                    for (int i = 0; i < homePageJsonArray.length(); i++) {
                        homePageJsonModel = homePageJsonArray.optJSONObject(i);
                        moduleType = homePageJsonModel.optString("moduleType");
                        moduleTitle = homePageJsonModel.optString("moduleTitle");
                        moduleSubtitle = homePageJsonModel.optString("moduleSubtitle");
                        moduleGotoUrl = homePageJsonModel.optString("moduleGotoUrl");
                        if (homePageJsonModel.has("bgColor")) {
                            bgColor = homePageJsonModel.optString("bgColor");
                            homePageBean.bgColor.add(bgColor);
                        } else {
                            homePageBean.bgColor.add("");
                        }

                        moduleTitleColor = homePageJsonModel.optString("moduleTitleColor");
                        moduleImgUrl = homePageJsonModel.optString("moduleImgUrl");
                        homePageBean.moduleType.add(moduleType);
                        homePageBean.moduleTitle.add(moduleTitle);
                        homePageBean.moduleGotoUrl.add(moduleGotoUrl);
                        homePageBean.moduleSubtitle.add(moduleSubtitle);
                        homePageBean.moduleTitleColor.add(moduleTitleColor);
                        homePageBean.moduleImgUrl.add(moduleImgUrl);
                        homePageBean.modulesArray.put(i, new ArrayList<>());
                        JSONArray value = homePageJsonModel.optJSONArray("value");
                        int total = value.length();
                        JSONObject temObject;
                        for (int j = 0; j < total; j++) {
                            temObject = value.optJSONObject(j);
                            HomePageItemBean homePageItemBean = new HomePageItemBean(temObject);
                            homePageBean.modulesArray.get(i).add(homePageItemBean);
                        }
                    }
                    return homePageBean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homePageBean -> {
                    mView.showDynamicHome(true, homePageBean);
                }, throwable -> {
                    // As in getDynamicHomeData, a cached reply for this city means the failed
                    // state is not shown.
                    if (DiskLruCacheHelper.hasCache(
                            DYNAMIC_HOME_URL + SpHelper.getInstance().getUserInfoBean().getCityCode()
                    )) {
                        // 有缓存数据，不再处理
                    } else {
                        mView.showDynamicHome(false, null);
                    }
                });
        disposable.add(subscribe);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes every held subscription but keeps the container usable, so later load
        // calls can add new ones.
        disposable.clear();
    }

    /**
     * Registers this presenter under MainHomeApi in a new map built on each call.
     */
    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        // The main screen asks MainHomeApi whether the home tab takes the back key.
        Map<Class<? extends ElModuleApi>, ElModuleApi> map = new HashMap<>();
        map.put(IcityElModuleApi.MainHomeApi.class, this);
        return map;
    }

    @Override
    public boolean onBackPressed() {
        return mView.onBackPressed();
    }
}
