/*
 * Presenter for a web-container screen that talks to the server and feeds results back to its view
 * interface. Each request method posts to a WebConfig endpoint through ICityHttpOperation,
 * switches the reply onto the main thread and parses it as JSON, treating code "0000" as success.
 * Other codes or request errors go to a failure form of the same view callback, except in
 * sharedToServer, which always reports a state string back to the page through the bridge web
 * view. Every subscription is added to one CompositeDisposable, so unSubscribe drops all pending
 * replies. makeCommonData separately assembles user and app values for the page.
 */
package com.caldanor.icity.busiweb.presenter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.config.WebConfig;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.share.MarkBean;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPresenter implements NewWebViewContract.Presenter {
    private final static String TAG = "WebviewPresenter";
    /**
     * The screen's view interface, despite the name; it receives every result, and bridge calls go
     * through its web view.
     */
    private NewWebViewContract.View mContext ;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    public final static int BANK_QILU_REQUEST = 1101;
    public final static int APP_CACHE_MAX_SIZE = 5*1024*1024;
    public final static int READ_WRITE_CODE = 100;

    public WebviewPresenter(NewWebViewContract.View mContext, int isNative) {
        this.mContext = mContext;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes pending requests so none reports to the view afterwards, but unlike
        // dispose it leaves the container open for later requests.
        mDisposables.clear();
    }

    /**
     * Any exception in the success consumer, such as a reply that is not JSON, is routed by RxJava
     * to the error consumer, so the view still gets the false, false, false, null call.
     */
    @Override
    public void getThirdAppInfo(String appId) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("appId",appId);
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.GET_THIRD_APP_INFO)
                .post()
                .isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject jsonObject = new JSONObject(s);
                                   // optString returns "" when code is missing, which falls to the
                                   // default failure branch.
                                   switch(jsonObject.optString("code")){
                                       case "0000" :
                                           final JSONObject data = jsonObject.optJSONObject("data");
                                           // optBoolean reads a missing flag as false; the
                                           // portrait JSON text is parsed into a ThirdAppInfoBean.
                                           mContext.onGetThirdAppInfo(data.optBoolean("isExist"),data.optBoolean("isPossibleToCollect"),data.optBoolean("isCollected"), FastJsonUtils.getObject(data.optString("portrait"), ThirdAppInfoBean.class));
                                           break;
                                       default :
                                           mContext.onGetThirdAppInfo(false,false,false,null);
                                           break;
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   mContext.onGetThirdAppInfo(false,false,false,null);
                               }
                           }

                ));

    }

    /**
     * isCollect is passed back unchanged in every outcome, so the view knows which action the
     * result belongs to.
     */
    @Override
    public void collectOrDisCollectApp(final String appId, final String isCollect) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("appId",appId);
        params.put("isCollect",isCollect);
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.COLLECT_THIRD_APP)
                .post()
                .isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject jsonObject = new JSONObject(s);
                                   switch(jsonObject.optString("code")){
                                       case "0000" :
                                           mContext.onCollectAppResult(true,isCollect,null);
                                           break;
                                       // Code 0002 carries a missing-parameter message, other
                                       // codes carry a retry message, and a request error carries
                                       // null.
                                       case "0002" :
                                           mContext.onCollectAppResult(false,isCollect,"缺少参数");
                                           break;
                                       default :
                                           mContext.onCollectAppResult(false,isCollect,"请求失败，请重试");
                                           break;
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   mContext.onCollectAppResult(false,isCollect,null);
                               }
                           }

                ));
    }

    /**
     * paramsJson is never sent; it travels through to the callback unchanged so the caller can
     * continue with it.
     */
    @Override
    public void getApplicationByGotoUrl(String url, final JSONObject paramsJson) {
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("gotoUrl", url);
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.GET_APPLICATION)
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject jsonObject = new JSONObject(s);
                                   if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                       // The data value is handed over as text; a nested object
                                       // arrives as its JSON string, and a missing value arrives
                                       // as "".
                                       String data = jsonObject.optString("data");
                                       mContext.onGetApplicationInfo(data,paramsJson);
                                   } else {
                                       mContext.onGetApplicationInfo(null,paramsJson);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   mContext.onGetApplicationInfo(null,paramsJson);
                               }
                           }

                ));
    }

    /**
     * Unlike the map-based methods, the body here is built with the JSONObject form of params.
     */
    @Override
    public void getAppIcon(int appId) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "getAppIcon: sth is wrong");
            mContext.onAppIconGot(false,"","");
        }
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.GET_APP_ICON)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject object = new JSONObject(s);
                                   if (TextUtils.equals(object.optString("code"), "0000")) {
                                       JSONObject data = object.optJSONObject("data");
                                       // Missing img or title become empty strings; failure always
                                       // reports false with two empty strings.
                                       mContext.onAppIconGot(true,data.optString("img"),data.optString("title"));
                                   } else {
                                       mContext.onAppIconGot(false,"","");
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   mContext.onAppIconGot(false,"","");
                               }
                           }

                ));
    }

    /**
     * returnFun is not used in the request or the callbacks.
     */
    @Override
    public void getAppInfo(String returnFun, int appId) {
        JSONObject param = new JSONObject();
        try {
            param.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "getAppInfo: sth is wrong");
            mContext.onAppInfoGot(false,null);
        }
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.GET_APP_INFO)
                .post()
                .params(param)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   // Logs the whole raw reply at debug level.
                                   LogProxy.d(TAG, "getAppInfo: s=" + s);
                                   JSONObject object = new JSONObject(s);
                                   if (TextUtils.equals(object.optString("code"), "0000")) {
                                       IcityBean icityBean = new IcityBean();
                                       JSONObject data = object.optJSONObject("data");
                                       // A missing disable key reads as 0, so the app is treated
                                       // as enabled.
                                       int disable = data.optInt("disable");
                                       LogProxy.d(TAG, "accept: disable=" + disable);
                                       if (disable == 1) {
                                           //对于已停用的服务禁止进入
                                           mContext.onAppOutOfDate(data.optString("name"));
                                           // On this path onAppInfoGot is never called; only
                                           // onAppOutOfDate fires.
                                           return;
                                       }
                                       icityBean.setImgUrl(data.optString("imgUrl"));
                                       icityBean.setId(data.optInt("id"));
                                       icityBean.setType(data.optString("type"));
                                       icityBean.setGotoUrl(data.optString("gotoUrl"));
                                       icityBean.setLevel(data.optInt("level"));
                                       icityBean.setName(data.optString("name"));
                                       icityBean.setDescription(data.optString("description"));
                                       icityBean.setIsShare(data.optString("isShare"));
                                       icityBean.setShareUrl(data.optString("shareUrl"));
                                       icityBean.setContent(data.optString("content"));
                                       // Shortcut support is always set to "0", whatever the reply
                                       // says.
                                       icityBean.isSupportShortcut = "0";
                                       icityBean.setSecurity(data.optString("security"));
                                       icityBean.isShowTopTitle = data.optString("isShowTopTitle");
                                       icityBean.appType = data.optString("appType");
                                       mContext.onAppInfoGot(true,icityBean);

                                   } else {
                                       mContext.onAppInfoGot(false,null);
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogProxy.e(TAG, "getAppInfo: throwable=" + throwable.getMessage());
                                   mContext.onAppInfoGot(false,null);
                               }
                           }
                ));
    }

    /**
     * The caller's obj is modified by adding extParam, then wrapped as the value of params in a
     * new body. JSONException from either put goes to the caller.
     */
    @Override
    public void sharedToServer(JSONObject obj, final String state) throws JSONException {
        obj.put("extParam", mContext.getBridgeWebView().getBridge2NativeManager().getExtParam());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", obj);

        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(WebConfig.SEND_MSG_AFTER_SHARE)
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   // If parsing or the markInfo lookup throws, RxJava routes the
                                   // exception to the error consumer, which reports state "2".
                                   JSONObject object = new JSONObject(s);
                                   if (TextUtils.equals("0000", object.optString("code"))) {
                                       JSONObject data = object.optJSONObject("data");
                                       MarkBean markBean = FastJsonUtils.getObject(data.optString("markInfo"), MarkBean.class);
                                       // Toasts appear only when state is "1": a two-colour mark
                                       // toast if isPop is 1, otherwise the plain success toast.
                                       // For example, mark 5 shows the three-character label in
                                       // the first colour and "+5" in the second.
                                       if (TextUtils.equals("1", state) && markBean.isPop == 1) {
                                           SpannableString spanText = new SpannableString("五彩石" + "+" + markBean.mark);
                                           // Range 0 to 3 covers exactly the three-character
                                           // label; the span from 3 to the end covers the plus
                                           // sign and the mark.
                                           spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                           spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                           IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.share_success), spanText);
                                       } else if (TextUtils.equals("1", state)) {
                                           IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.share_success));
                                       }
                                   }
                                   // Runs for every parsed reply, including non-"0000" codes, and
                                   // echoes the caller's state unchanged.
                                   dealWithCallBack(state);
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A request or parsing failure always reports state "2".
                                   dealWithCallBack("2");
                               }
                           }

                ));
    }

    /**
     * Builds a JSON object with empty reqid and type and a data object holding state, then passes
     * its text to the page. For example, state "1" gives data.state equal to "1".
     */
    private void dealWithCallBack(String state) throws JSONException {
        JSONObject finalState = new JSONObject();
        finalState.put("reqid", "");
        finalState.put("type", "");
        JSONObject dataState = new JSONObject();
        dataState.put("state", state);
        finalState.put("data", dataState);
        LogProxy.d(TAG, "dealWithCallBack: " + finalState.toString());
        mContext.getBridgeWebView().executeCallback(finalState.toString());
    }

    public void setShortcutInfo(String param) {
        // Delegates to the bridge manager of the view's web view; this presenter keeps no copy.
        mContext.getBridgeWebView().getBridge2NativeManager().setShortcutInfo(param);
    }

    /**
     * 获取普通信息
     */
    public LifeJSBean makeCommonData() {
        LifeJSBean lifeJSBean = new LifeJSBean();
        // type "common" and an empty reqid mark the reply as not tied to a page request.
        lifeJSBean.setType("common");
        lifeJSBean.setReqid("");
        DataBean data = new DataBean();
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        data.setCitycode(userInfoBean.getCityCode());
        // Version and build are fixed literals, not read from the installed package.
        data.setVersion("5.2.7");
        data.setState(userInfoBean.getStatue());
        data.setBuild("287");
        // The token comes from the shared ICityHttpOperation instance at the moment of the call.
        data.setToken(ICityHttpOperation.getInstance().getAccessToken());
        // The face check is "1" only for an authenticated user whose object is an AuthUserInfoBean
        // with the flag set. If the cast fails, the catch falls back to "0", and unauthenticated
        // users also get "0".
        if (userInfoBean.isAuthenticate()) {
            try {
                data.setFaceRealNameCheck(((AuthUserInfoBean) userInfoBean).faceRealNameCheck ? "1" : "0");
            } catch (Exception e) {
                data.setFaceRealNameCheck("0");
            }
        } else {
            data.setFaceRealNameCheck("0");
        }
        lifeJSBean.setData(data);
        return lifeJSBean;
    }
}
