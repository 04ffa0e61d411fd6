/*
 * Drives the main screen: it gets the device location, writes it into the stored user info and
 * preferences, then loads the open-city list to pick logos for the default and located cities. It
 * also checks whether a message was recalled, posts a default-city change, checks for an app
 * update and loads shortcut items, handing results back to the MainContract.View. Each request is
 * built with ICityHttpOperation, and most of them switch to the Android main thread before their
 * callbacks run. Every Disposable goes into one CompositeDisposable that unSubscribe clears, after
 * which both the view and that container are null.
 */
package com.caldanor.icity.jmshlj.modules.main.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityApplication;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.jmshlj.modules.main.contract.MainContract;
import com.caldanor.icity.jmshlj.modules.main.model.HomeOpenCityBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the main screen. Every request it starts is added to
 * mCompositeDisposable so that unSubscribe can cancel it. The presenter also registers itself as
 * the MainMessageApi.
 */
public class MainPresenter extends MainContract.Presenter implements IcityElModuleApi.MainMessageApi {

    private final static String TAG = "MainPresenter";

    private MainContract.View view;

    private String defaultCityLogo = "";//title的logo
    private String locationCityLogo = "";//首页左侧定位图标

    private CompositeDisposable mCompositeDisposable;

    /**
     * The view is held until unSubscribe, and the CompositeDisposable is created only here;
     * nothing recreates it later.
     */
    public MainPresenter(MainContract.View view) {
        this.view = view;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Clearing the container disposes every pending request, so their callbacks, most of which
        // use view, stop arriving. Each method that starts a request adds to mCompositeDisposable,
        // which is null from here on.
        view = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void showRedPoint(boolean isShow) {

    }

    @Override
    public void changeBottomTab(int index) {
        // Forwards straight to the view, so this only works while the view is still set, before
        // unSubscribe.
        view.changeBottomTab(index);
    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        // A new map with a single entry is built on each call, registering this presenter under
        // the MainMessageApi key.
        Map<Class<? extends ElModuleApi>, ElModuleApi> map = new HashMap<>();
        map.put(IcityElModuleApi.MainMessageApi.class, this);
        return map;
    }

    /**
     * Both are filled by the success path of getLocation; getCityList reads userLocationBean only
     * when it is told a location was obtained.
     */
    private UserLocationBean userLocationBean;
    private UserInfoBean currentUser;

    /*
    获取定位
     */
    @Override
    public void getLocation() {
        LogProxy.d(TAG, "getLocation: ========================");
        // There is no observeOn here, so both callbacks run on whatever thread the location stream
        // emits on.
        Disposable disposable = LocationManger.getInstance().getLocation(view.getViewContext())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject bean) throws Exception {
                        userLocationBean = new UserLocationBean(bean);
                        currentUser = BaseApplication.getUserInfo();
                        LogProxy.d(TAG, "realCityCode = " + currentUser.getLastRealCityCode() + " ; 定位城市 = " + userLocationBean.cityCode + " ; 用户是否登录 = " + currentUser.isLogin());
                        // The comparison must use the old last real city code, before it is
                        // overwritten below. For example, with a stored code A, a located code B
                        // and a logged-in user, the location is uploaded and then B is stored; a
                        // second fix at B uploads nothing.
                        if (!TextUtils.equals(currentUser.getLastRealCityCode(), userLocationBean.cityCode) && currentUser.isLogin()) {
                            upLoadUserRealLocation();
                        }

                        currentUser.setRealLocationBean(userLocationBean);
                        // Stored as "cityName,cityCode"; the failure path writes "0" to the same
                        // key instead.
                        SpHelper.getInstance().writeToPreferences("location_city_code", userLocationBean.cityName + "," + userLocationBean.cityCode);
                        currentUser.setLastRealCityCode(userLocationBean.cityCode);

                        // Persists the user after both setters above, so the stored copy holds the
                        // new location and last real city code together.
                        SpHelper.getInstance().refreshUserInfo(currentUser);
                        //仅做统计使用
                        CountlyUtil.getInstance().setLocation("CN", URLEncoder.encode(userLocationBean.cityName, "utf-8"), userLocationBean.latitude + "," + userLocationBean.longitude, null);

                        //请求首页开通的城市列表
                        getCityList(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogProxy.e(TAG, "getLocation: ", throwable);
                        throwable.printStackTrace();

                        // A failed fix clears the real location instead of keeping an old one,
                        // then loads the city list with false so getCityList never reads
                        // userLocationBean on this path.
                        currentUser = BaseApplication.getUserInfo();
                        currentUser.setRealLocationBean(null);

                        SpHelper.getInstance().writeToPreferences("location_city_code", "0");
                        //请求首页开通的城市列表
                        getCityList(false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 获取首页开通城市列表
     *
     * @param isGetLocation isGetLocation
     */
    @Override
    public void getCityList(final boolean isGetLocation) {
        // Posts an empty JSON object and switches to the main thread before parsing.
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                .url("https://city-portal.example/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.2.0")
                .params(new JSONObject())
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogProxy.d(TAG, "getCityList: " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only code "0000" is handled; any other code is ignored, and network
                        // errors go to an empty error consumer.
                        switch (code) {
                            case "0000":
                                JSONObject data = jsonObject.optJSONObject("data");
                                // getString throws when "open" is missing, and RxJava then routes
                                // that to the empty error consumer, leaving both logos unchanged.
                                List<HomeOpenCityBean> homeOpenCityBeans = FastJsonUtils.getArray(data.getString("open"), HomeOpenCityBean.class);

                                Iterator<HomeOpenCityBean> homeOpenCityBeanIterator = homeOpenCityBeans.iterator();
                                while (homeOpenCityBeanIterator.hasNext()) {
                                    HomeOpenCityBean homeOpenCityBean = homeOpenCityBeanIterator.next();
                                    List<HomeOpenCityBean.CitysBean> citysBeans = homeOpenCityBean.citys;

                                    Iterator<HomeOpenCityBean.CitysBean> citysBeanIterator = citysBeans.iterator();
                                    while (citysBeanIterator.hasNext()) {
                                        HomeOpenCityBean.CitysBean citysBean = citysBeanIterator.next();
                                        // Matches against the user's default city code; if more
                                        // than one entry has that code, the last one wins. A null
                                        // imgUrl is stored as "".
                                        if (citysBean.code.equals(BaseApplication.getUserInfo().getCityCode())) {
                                            defaultCityLogo = citysBean.imgUrl == null ? "" : citysBean.imgUrl;
                                        }//默认城市

                                        // isGetLocation guards the read of userLocationBean, which
                                        // is set only on a successful fix. On a match the city
                                        // name is replaced by the server's name for that code; for
                                        // example a located code X matching an entry named by the
                                        // server takes that name and its logo.
                                        if (isGetLocation && TextUtils.equals(citysBean.code, userLocationBean.cityCode)) {
                                            userLocationBean.cityName = citysBean.name;
                                            userLocationBean.cityCode = citysBean.code;
                                            locationCityLogo = citysBean.imgUrl == null ? "" : citysBean.imgUrl;
                                        }//定位城市
                                    }//for citysBeans
                                }//for homeOpenCityBeans


                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 每次定位成功后，如果是登录用户，上传当前定位信息
     */
    private void upLoadUserRealLocation() {
        // Skips the upload when the located city code is empty.
        if (!userLocationBean.cityCode.equals("")) {//定位成功

            ArrayMap<String, String> params = new ArrayMap<>();
            // custId is read as an int with -1 as its default and sent as a string, so "-1" goes
            // out when none is stored. The response and any error are ignored.
            params.put("custId", SpHelper.getInstance().readIntPreference("custId", -1) + "");
            params.put("cityCode", userLocationBean.cityCode);
            Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                    .url("https://city-portal.example/usercenter/burialPoint/addCustFootPrint")
                    .params(params)
                    .post()
                    .execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 消息中心点击item后请求是否被撤回
     *
     * @param msgId msgId
     */
    @Override
    public void checkNoticeState(String msgId) {

        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("msgId", msgId);
        builder.url("https://city-portal.example/message/notif/isMessageRecall").post().params(params);
        builder.isHaveHeader(true);

        Disposable disposable = builder.execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        // Any other code and any request error report false, the same value as a
                        // message that was not recalled.
                        if (jsonObject.optString("code").equals("0000")) {
                            /*
                             * false--消息未撤回
                             * true--消息已被撤回
                             */
                            boolean isOnline = jsonObject.optBoolean("data");
                            view.onCheckNoticeStateResult(isOnline);
                        } else {
                            view.onCheckNoticeStateResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onCheckNoticeStateResult(false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 登录用户更改默认城市时更新用户信息接口
     *
     * @param cityCode cityCode
     */
    @Override
    public void updateCurrentCityCode(String cityCode) {
        // The request's result and errors are ignored, and the local user info is not changed
        // here.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityCode", cityCode);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://city-portal.example/usercenter/user/updateCurrentCityCode")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkNewVersion() {
        // Retries once on failure. There is no observeOn, so the callbacks run on the thread the
        // request emits on. That includes the blocking getRemoteFileSize and showUpdateDialog. The
        // request is added to mCompositeDisposable, so unSubscribe cancels it.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("os", "android");
        builder
                .url("https://city-portal.example/icityapp/mobileAppVersion/version.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        Disposable disposable = builder
                .execute()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                String data = jsonObject.optString("data");
                                AppVersionBean appVersionBean = JSON.parseObject(data, AppVersionBean.class);
                                if (appVersionBean != null) {
                                    // The build number is compared with the fixed value 287, and
                                    // only a greater build that is also online can show the
                                    // dialog. Every branch here, the default case and the error
                                    // callback all call setNewVersionIfOnline, so each check ends
                                    // by marking the update check done.
                                    if (appVersionBean.getVerionBuild() > 287) {//当前有高版本
                                        if (appVersionBean.isOnline) {
                                            setNewVersionIfOnline(true);
                                            if (appVersionBean.isApkFileExits()) {//当前存在已下载的最新版本
                                                // File.length gives 0 for a missing file. When the
                                                // bean's fileSize is 0 or less, a HEAD request fills
                                                // it in; for example a Content-Length of 5000 sets
                                                // fileSize to 5000 before the comparison below.
                                                long localSize = new File(appVersionBean.getApkSavePath()).length();
                                                if (appVersionBean.fileSize <= 0) {
                                                    long remoteSize = getRemoteFileSize(appVersionBean.downloadUrl);
                                                    if (remoteSize > 0) {
                                                        appVersionBean.fileSize = remoteSize;
                                                    }
                                                }
                                                // The second dialog flag is true only when the local
                                                // length is at least fileSize. For example, 4096
                                                // bytes against 5000 counts as incomplete. A
                                                // fileSize still unknown after the HEAD request
                                                // makes any existing file count as complete.
                                                if (localSize < appVersionBean.fileSize) {//本地文件大小小于远程文件大小 （下载不完整）
                                                    view.showUpdateDialog(true, false, appVersionBean);
                                                } else {
                                                    view.showUpdateDialog(true, true, appVersionBean);
                                                }
                                            } else {
                                                // With no downloaded file the size is filled in the
                                                // same way, so the dialog gets a size, and the
                                                // second flag is always false here.
                                                long remoteSize = appVersionBean.fileSize;
                                                if (remoteSize <= 0) {
                                                    remoteSize = getRemoteFileSize(appVersionBean.downloadUrl);
                                                    if (remoteSize > 0) {
                                                        appVersionBean.fileSize = remoteSize;
                                                    }
                                                }
                                                view.showUpdateDialog(true, false, appVersionBean);
                                            }
                                        } else {//外网没新版本
                                            setNewVersionIfOnline(false);
                                        }
                                    } else {//当前版本号>=后台版本号
                                        setNewVersionIfOnline(false);
                                    }
                                } else {//后台未查到Mobile表中该版本
                                    setNewVersionIfOnline(false);
                                }
                                break;
                            default:
                                setNewVersionIfOnline(false);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setNewVersionIfOnline(false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Makes a blocking HEAD request on the calling thread with a new client each time. Returns the
     * Content-Length header, or 0 when it is absent or unreadable. Returns 0 on an
     * IOException. Callers treat any value of 0 or less as unknown.
     */
    public static long getRemoteFileSize(String fileUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(fileUrl).head().build();
        Response response = null;
        long fileSize = 0;
        try {
            // execute blocks until the response headers arrive.
            response = client.newCall(request).execute();
            String contentLength = response.header("Content-Length");
            // The header is trimmed before parsing, so " 2048 " gives 2048; a non-numeric value
            // throws NumberFormatException, fileSize stays 0 and the catch closes the response.
            fileSize = contentLength == null ? 0 : Long.parseLong(contentLength.trim());
            response.close();
        } catch (IOException | NumberFormatException e) {
            if (response != null) {
                response.close();
            }
            e.printStackTrace();
        }

        return fileSize;
    }

    /**
     * 有无高版本存外网
     *
     * @param existNewVersionOnline 有无
     */
    private void setNewVersionIfOnline(boolean existNewVersionOnline) {
        // The flag is stored under its key whatever its value, and the update check is marked done
        // either way.
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", existNewVersionOnline);
        IcityApplication.setIsCheckUpdate(true);
    }

    @Override
    public void getDynamicShortcut() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("1", "1");
        // The body is a fixed single-entry map.
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().url("https://city-portal.example/operation/app/get3DTouchItems").post().params(param).isHaveHeader(true)
                .execute().map(new Function<String, JSONArray>() {
                    @Override
                    public JSONArray apply(String s) throws Exception {
                        JSONObject response = new JSONObject(s);
                        String code = response.optString("code");
                        switch (code) {
                            case "0000":
                                // Under RxJava 2 a null from map becomes a NullPointerException
                                // sent to the error consumer, so a non-success code, a missing
                                // data array and a network failure all end in onShortcutGot(null).
                                return response.optJSONArray("data");
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception {
                        view.onShortcutGot(jsonArray);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onShortcutGot(null);
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
