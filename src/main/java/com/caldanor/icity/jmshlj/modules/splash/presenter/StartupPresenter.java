/*
 * Runs the splash screen's startup network steps and reports each outcome to the view: certificate
 * check and refresh, access-token check, ad lookup, and push tag/alias registration. checkCer
 * sends an MD5 of the current certificate. A non-empty "data" reply is treated as a download URL
 * and handed to downloadCer, which writes the file and installs it through
 * HttpOperation.updateCert. Each certificate path then ends in a view.checkCer() callback. Every
 * request subscription goes into one CompositeDisposable. unSubscribe disposes those subscriptions
 * and drops the view, which is why checkToken and getAd test the view for null before calling it.
 */
package com.caldanor.icity.jmshlj.modules.splash.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.net.HttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.modules.splash.contract.StartupContract;
import com.caldanor.icity.jmshlj.modules.splash.model.AdImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupPresenter implements StartupContract.Presenter {
    private static final String TAG = "StartupPresenter";
    /**
     * Receives every result callback; unSubscribe sets it to null.
     */
    private StartupContract.View startUpView;
    /**
     * Holds each request's Disposable so that unSubscribe can dispose all pending requests with
     * one clear() call.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public StartupPresenter(StartupContract.View view) {
        this.startUpView = view;
    }

    /**
     * No work happens here; network requests start only through checkCer, checkToken and getAd.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        startUpView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void checkCer() {
        // downloadCer writes to the same path plus "icity.cer", so a completed download replaces
        // the file that is hashed on the next check.
        final String path = FileUtils.getCerPath();
        String name = "icity.cer";
        String cer = path + name;
        File local = new File(cer);
        String sign;
        // Hashes the stored certificate if one was downloaded earlier; otherwise it hashes the
        // certificate bundled as a raw resource.
        if (local.exists()) {
            sign = EncryptUtil.getFileMD5NoCatch(local);
        } else {
            InputStream inputStream = BaseApplication.getInstance().getResources().openRawResource(R.raw.icity);
            sign = EncryptUtil.getFileMD5(inputStream);
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("sign", sign);

        String cpdHost;
        // Only the host part is sent; if the URL cannot be parsed, a fixed fallback host name is
        // used instead.
        try {
            URL url = new URL("https://portal.example");
            cpdHost = url.getHost();
        } catch (MalformedURLException e) {
            cpdHost = "backup.example";
        }

        params.put("cpdHost", cpdHost);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // A failed request is retried once before the error consumer runs.
        builder.url("https://cert.example/getCrt").post().params(params).isHaveHeader(true).retryWhenFailed(true)
                .maxRetryTimes(1);

        // No subscribeOn is set here, but results are observed on the main thread, so the view is
        // called on the UI thread.
        Disposable disposable = builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            // Malformed JSON makes this constructor throw; RxJava's lambda observer passes that to
            // the error consumer, which still notifies the view.
            JSONObject resultObj = new JSONObject(res);
            String code = resultObj.optString("code");
            // "0000" is the success code. A non-empty "data" value is the URL of a newer
            // certificate. An empty one means no download, so any existing local file is installed
            // before continuing.
            if (TextUtils.equals("0000", code)) {
                if (!TextUtils.isEmpty(resultObj.optString("data"))) {
                    downloadCer(resultObj.optString("data"));
                } else {
                    if (local.exists()) {
                        HttpOperation.getInstance()
                                .updateCert(cer);
                    }
                    startUpView.checkCer();
                }
            } else {
                // Neither a non-success code nor a network error stops startup; the view is
                // notified either way.
                startUpView.checkCer();
            }
        }, throwable -> {
            startUpView.checkCer();
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 下载证书
     */
    @Override
    public void downloadCer(String url) {
        final String path = FileUtils.getCerPath();
        String name = "icity.cer";
        final String cer = path + name;
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder();
        // subscribeOn(io) moves the download off the main thread, and the callbacks come back on
        // the main thread for the view.
        Disposable disposable = builder.url(url).download().to(cer).retryWhenFailed(true).maxRetryTimes(1).execute()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // Emits one object per progress update; VALUE is only logged, and only
                        // LOAD_STATE 1, the finished state, triggers install and the view
                        // callback.
                        int value = jsonObject.optInt("VALUE");
                        LogProxy.d(TAG, "progress: " + value);
                        int state = jsonObject.optInt("LOAD_STATE");
                        if (state == 1) {
                            File local = new File(cer);
                            LogProxy.d(TAG, "file.exists: " + local.exists());
                            // The certificate is installed only if the file really exists
                            // afterwards; in both cases the view gets exactly one checkCer
                            // callback.
                            if (local.exists()) {
                                boolean isSuccess = HttpOperation.getInstance()
                                        .updateCert(cer);
                                LogProxy.d(TAG, "updateCert: " + isSuccess);
                                startUpView.checkCer();
                            } else {
                                startUpView.checkCer();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogProxy.d(TAG, "accept: ");
                        // A failed download is still reported to the view, so startup does not
                        // wait on it.
                        startUpView.checkCer();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 设置极光Alias
     */
    @Override
    public void setJpushAlias() {
        // Uses the current user from BaseApplication: tags come from getTagAndAlias, the alias is
        // the phone number, and both calls use sequence 0.
        UserInfoBean userInfo = BaseApplication.getUserInfo();
        JPushInterface.setTags(BaseApplication.getInstance(), 0, userInfo.getTagAndAlias());// 设置tag
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, userInfo.getPhoneNum());
    }

    /**
     * 获取AccessToken
     */
    @Override
    public void checkToken(boolean isCheckTime) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The request parameters come from LoginUtil.getCheckTokenParams("on"); one retry is
        // allowed on failure.
        builder.url("https://portal.example/usercenter/access/checkToken.v.2.0").post()
                .params(LoginUtil.getInstance().getCheckTokenParams("on")).isHaveHeader(true)
                .retryWhenFailed(true).maxRetryTimes(1);

        Disposable disposable = builder.execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.optString("code");
                    if ("0000".equals(code)) {
                        JSONObject dataJson = resultObj.optJSONObject("data");
                        // A locally logged-in user who receives a "guest" scope token is logged
                        // out with that token; otherwise the returned token becomes the client's
                        // access token.
                        if (LoginUtil.getInstance()
                                .isLogin() && TextUtils.equals("guest", dataJson.optString("scope"))) {
                            LoginUtil.getInstance().doLogOut(dataJson.optString("access_token"));
                        } else {
                            ICityHttpOperation.getInstance()
                                    .setAccessToken(dataJson.optString("access_token"));
                        }
                        // Stored for either branch. A success reply with no "data" object throws
                        // before this line, which ends in the error consumer reporting false.
                        String isSwitch = dataJson.optString("isSwitch");
                        SpHelper.getInstance().writeToPreferences("isSwitch", isSwitch);
                        if (startUpView != null) {
                            startUpView.onCheckTokenRes(true, null);
                        }
                    } else {
                        if (startUpView != null) {
                            startUpView.onCheckTokenRes(false, null);
                        }
                    }
                }, throwable -> {
                    if (startUpView != null) {
                        startUpView.onCheckTokenRes(false, throwable);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getAd() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // Ads are requested for the city code of the current user.
        params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        // Unlike the other requests, no retry is configured.
        builder.url("https://portal.example/operation/advert/findAdvert.v.2.0").post().params(params)
                .isHaveHeader(true);
        Disposable disposable = builder.execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.optString("code");
                    switch (code) {
                        case "0000":
                            // Only the first ad is shown. The flag passed to the view is true only
                            // when appBgColor is exactly "0": for example, "0" gives true, while
                            // "1" or a missing value gives false.
                            JSONArray data = resultObj.optJSONArray("data");
                            String appBgColor = resultObj.optString("appBgColor");
                            if (data != null && data.length() > 0) {
                                AdImageBean adImageBean = FastJsonUtils.getObject(data.optJSONObject(0).toString(),
                                        AdImageBean.class);
                                if (startUpView != null) {
                                    startUpView.showAdView(adImageBean, !TextUtils.isEmpty(
                                            appBgColor) && TextUtils.equals(appBgColor, "0"));
                                }
                            } else {
                                if (startUpView != null) {
                                    startUpView.showAdView(null, false);
                                }
                            }
                            break;
                        // Any non-success code is handled like an empty list: the view gets no ad
                        // and false.
                        default:
                            if (startUpView != null) {
                                startUpView.showAdView(null, false);
                            }
                            break;
                    }

                }, throwable -> {
                    if (startUpView != null) {
                        startUpView.showAdView(null, false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
