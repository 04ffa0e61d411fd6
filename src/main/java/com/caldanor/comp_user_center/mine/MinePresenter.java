/*
 * Drives the "mine" screen: each request method sends a POST with headers through
 * ICityHttpOperation, then switches to the main thread and parses the JSON reply. A reply whose
 * "code" is "0000" counts as success, and the view receives a true flag plus the parsed data; any
 * other code or a stream error gives false and null, or empty strings. Module info is also cached
 * on disk under the endpoint URL plus the user's city code, so one city's layout is never served
 * for another. The presenter registers itself as the MainMineApi so other modules can forward
 * red-point and refresh events to the view.
 */
package com.caldanor.comp_user_center.mine;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MinePresenter extends MineContract.UserProfilePresenter implements IcityElModuleApi.MainMineApi {
    private static final String TAG = "UserProfilePresenterImp";
    private final MineContract.UserProfileView userProfileView;

    public MinePresenter(MineContract.UserProfileView userProfileView) {
        this.userProfileView = userProfileView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        // A new map is built on each call, holding this presenter as the only implementation of
        // MainMineApi.
        Map<Class<? extends ElModuleApi>, ElModuleApi> k = new HashMap<>();
        k.put(IcityElModuleApi.MainMineApi.class, this);
        return k;
    }

    @Override
    public void getModulesInfo() {

        Observable<String> moduleInfoObservable;
        // The view is cast to MineFragment to reach its activity, so this presenter only works
        // with a MineFragment as its view; any other view type throws ClassCastException here.
        if (NetStateUtil.isNetworkAvailable(((MineFragment) userProfileView).getFragmentActivity())) {
            // concat subscribes to the cache first and to the network only after the cache stream
            // completes, so the view can be called twice: first with cached data, then with the
            // fresh reply.
            moduleInfoObservable = Observable.concat(getModulesInfoLocal(), getModulesInfoFromNet());
        } else {
            // Offline, the cache is the only source, so with no cached copy for this city the view
            // is told right away that loading failed and nothing is subscribed.
            boolean isCache = DiskLruCacheHelper.hasCache("https://service.example/icityapp/mine/getDynamicMine.v.2.0"
                    + SpHelper.getInstance().getUserInfoBean().getCityCode());
            if (!isCache) {
                userProfileView.onGetModulesInfo(false, null);
                return;
            }
            moduleInfoObservable = getModulesInfoLocal();
        }
        moduleInfoObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            // With RxJava 2 lambda subscribers, an exception thrown here, such as
                            // a JSONException from a malformed body, is routed to the error
                            // handler below.
                            JSONObject jsonObject = new JSONObject(s);
                            if (TextUtils.equals(jsonObject.optString("code"), "0000")) {
                                ArrayList<ModuleInfoBean> data = FastJsonUtils.getArray(jsonObject.optString("data"), ModuleInfoBean.class);
                                userProfileView.onGetModulesInfo(true, data);
                            } else {
                                userProfileView.onGetModulesInfo(false, null);
                            }

                        },
                        throwable -> {
                            // Failure is only reported when no cached copy exists; otherwise the
                            // error is dropped and the view keeps whatever it last received.
                            boolean isCache = DiskLruCacheHelper.hasCache("https://service.example/icityapp/mine/getDynamicMine.v.2.0"
                                    + SpHelper.getInstance().getUserInfoBean().getCityCode());
                            if (!isCache) {
                                userProfileView.onGetModulesInfo(false, null);
                            }
                        }
                );
    }

    /**
     * The cache key is the endpoint URL with the current city code appended, the same key that
     * getModulesInfoFromNet writes to.
     */
    public Observable<String> getModulesInfoLocal() {
        return DiskLruCacheHelper.getLocal("https://service.example/icityapp/mine/getDynamicMine.v.2.0"
                + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

    /**
     * Sends an empty parameter map. map() returns the raw string unchanged, so the subscriber
     * still parses it; the side effect only stores successful replies.
     */
    public Observable<String> getModulesInfoFromNet() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .url("https://service.example/icityapp/mine/getDynamicMine.v.2.0")
                .execute()
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("0000")) {
                        // Only a "0000" reply overwrites the cache, so an error reply never
                        // replaces a good cached layout.
                        DiskLruCacheHelper.asyncWriteStringToCache("https://service.example/icityapp/mine/getDynamicMine.v.2.0"
                                + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                    }
                    return s;
                });
    }

    /**
     * 获取用户个人信息
     */
    @Override
    public void getPersonalDataOfUser() {
        // Fetches the user's personal data; on success it also persists the customer id before
        // updating the view.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example/usercenter/user/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            JSONObject jsonObject = new JSONObject(s);
                            UserPersonalBean personalBean;
                            if ("0000".equals(jsonObject.optString("code"))) {
                                personalBean = FastJsonUtils.getObject(jsonObject.optString("data"), UserPersonalBean.class);
                                // The bean's countId is stored under the "custId" preference key
                                // before the view is notified, so the stored value is in place by
                                // the time the view reacts.
                                SpHelper.getInstance().writeToPreferences("custId", personalBean.countId);
                                userProfileView.showPersonalDataOfUser(true, personalBean);
                            } else {
                                userProfileView.showPersonalDataOfUser(false, null);
                            }
                        },
                        throwable -> {
                            userProfileView.showPersonalDataOfUser(false, null);
                        }
                );
    }

    /**
     * 获取用户运营信息
     */
    @Override
    public void getPersonalDataOfApp() {
        // Same request and reply pattern as getPersonalDataOfUser, but the operation data is only
        // handed to the view and nothing is persisted.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example/operation/app/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            JSONObject jsonObject = new JSONObject(s);
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                AppPersonalBean appPersonalBean = FastJsonUtils.getObject(jsonObject.optString("data"), AppPersonalBean.class);
                                userProfileView.showPersonalDataOfApp(true, appPersonalBean);
                            } else {
                                userProfileView.showPersonalDataOfApp(false, null);
                            }
                        },
                        throwable -> {
                            userProfileView.showPersonalDataOfApp(false, null);
                        }
                );
    }

    @Override
    public void getIsOpenLicense() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example/usercenter/burialPoint/getMyQRCodeIfPwd")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            JSONObject jsonObject = new JSONObject(s);
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                // optJSONObject returns null when "data" is missing; the following
                                // optString call then throws, and that exception reaches the error
                                // handler, which reports empty strings.
                                JSONObject data = jsonObject.optJSONObject("data");
                                String isNeed = data.optString("isNeed");
                                String url = data.optString("url");
                                String isNeedPassword = data.optString("isNeedPassword");
                                userProfileView.onOpenLicenseGet(isNeed, url, isNeedPassword);
                            } else {
                                // Every failure path passes three empty strings, so the view has
                                // to treat empty values as "not needed / no URL".
                                userProfileView.onOpenLicenseGet("", "", "");
                            }
                        },
                        throwable -> {
                            LogProxy.w(TAG, "getIsOpenLicense: ", throwable);
                            userProfileView.onOpenLicenseGet("", "", "");
                        }
                );
    }


    @Override
    public void getUserInviteQrCode() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example/usercenter/burialPoint/getIsShowQRCode")
                .post()
                .isHaveHeader(true)
                .params(new JSONObject())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optString("code").equals("0000")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The invite link is read from the "gotoUrl" field of the data
                                // object.
                                String url = data.optString("gotoUrl");
                                userProfileView.onGetUserInviteQrCode(true, url);
                            } else {
                                userProfileView.onGetUserInviteQrCode(false, null);
                            }
                        }
                        , throwable -> {
                            userProfileView.onGetUserInviteQrCode(false, null);
                        });
    }

    @Override
    public void checkIfForeignerVerify() {
        // The judgement uses the real name and ID card number stored in the local user info, with
        // an empty "type".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "");
        params.put("name", SpHelper.getInstance().getUserInfoBean().getRealName());
        params.put("idCard", SpHelper.getInstance().getUserInfoBean().getIdcard());
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example/foreignersauthentication/foreignerAuthentic/judgeForeigner")
                .post()
                .isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.optString("code");
                            int statusCode;
                            // Each known reply code is mapped to a small number; for example
                            // "0007" becomes 0 and "0000" becomes 1.
                            switch (status) {
                                case "0000":
                                    statusCode = 1;
                                    break;
                                case "0011":
                                    statusCode = 4;
                                    break;
                                case "0009":
                                    statusCode = 3;
                                    break;
                                case "0005":
                                    statusCode = 2;
                                    break;
                                case "0007":
                                    statusCode = 0;
                                    break;
                                default:
                                    statusCode = -1;
                                    break;
                            }

                            // Only statusCode 0 (reply code "0007") allows access. Every other
                            // code, including "0000" and unknown codes mapped to -1, is reported
                            // as not allowed.
                            if (statusCode != 0) {
                                // 不允许访问
                                userProfileView.onCheckIfForeignerVerifyResult(false, null);
                            } else {
                                // 允许访问
                                userProfileView.onCheckIfForeignerVerifyResult(true, null);
                            }
                        }

                        , throwable -> {
                            userProfileView.onCheckIfForeignerVerifyResult(false, null);
                        });

    }

    @Override
    public void showRedPoint(boolean b) {
        // Called through the registered MainMineApi and forwarded to the view unchanged.
        userProfileView.showRedPoint(b);
    }

    @Override
    public void updateMine() {
        userProfileView.updateMine();

    }
}
