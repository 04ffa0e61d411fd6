/*
 * Wraps the generic HttpOperation request builders with the app's headers, reply error checks and
 * retry handling, behind a singleton that also holds the access token. A caller sets up an
 * ICityRequestBuilder, and execute or executeForJson hands it to the singleton. The singleton
 * subscribes to the builder's Rx stream, turns error codes in the reply body into typed exceptions
 * and feeds each failure into retryWhen. There a token failure starts a shared check-token call, a
 * blacklist or real-name failure starts logout, and other failures retry after the builder's delay
 * until its budget is spent. Token refresh and logout each keep one in-flight replayed observable,
 * guarded by synchronized, so concurrent failures share a single call.
 */
package com.caldanor.icity.ib;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.net.HttpOperation;
import com.caldanor.icity.ib.net.exception.BlackListException;
import com.caldanor.icity.ib.net.exception.MesageCloseException;
import com.caldanor.icity.ib.net.exception.NetWorkException;
import com.caldanor.icity.ib.net.exception.RealNameNewAccountException;
import com.caldanor.icity.ib.net.exception.RetryFailedException;
import com.caldanor.icity.ib.net.exception.TokenException;
import com.caldanor.icity.ib.util.AppInfoUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ICityHttpOperation {

    public final static String KEY_LOAD_STATE = "LOAD_STATE";
    /**
     * Default retry count. The ICityRequestBuilder constructor copies it into the builder's
     * maxRetryTimes, so by default a request is tried at most twice.
     */
    public final static int MAX_TIME = 1;

    public final static int STATE_SUCCESS = 1;


    /**
     * Codes read from the error object in a reply. The request methods map 701 to 704, 708 and 709
     * to exception types, and any other code, 705 to 707 included, becomes a plain
     * RuntimeException.
     */
    private final static int ERROR_CODE_701 = 701;
    private final static int ERROR_CODE_702 = 702;
    private final static int ERROR_CODE_703 = 703;
    private final static int ERROR_CODE_704 = 704;
    private final static int ERROR_CODE_705 = 705;
    private final static int ERROR_CODE_706 = 706;
    private final static int ERROR_CODE_707 = 707;
    private final static int ERROR_CODE_708 = 708;
    private final static int ERROR_CODE_709 = 709;
    private final static String TAG = "ICityHttpOperation";
    /**
     * In-memory copy of the token. logout clears this field directly, besides clearing the stored
     * preference.
     */
    private String accessToken;

    private static final ICityHttpOperation ourInstance = new ICityHttpOperation();

    public static ICityHttpOperation getInstance() {
        return ourInstance;
    }

    private ICityHttpOperation() {
    }

    /**
     * Never returns null: a null or empty token, as before setAccessToken has run, comes back as
     * "".
     */
    public String getAccessToken() {
        return !TextUtils.isEmpty(accessToken) ? accessToken : "";
    }

    /**
     * Encrypts the current token with AESUtils; when no token is held it encrypts "" rather than
     * failing.
     */
    public String getOpenToken() {
        return AESUtils.userInfoEncrypt(getAccessToken());
    }


    /**
     * Writes the preference first and then the field. IcityApplication reads the same
     * "accessToken" key at startup, so the token survives restarts. Passing null stores null,
     * which getAccessToken still reports as "".
     */
    public void setAccessToken(String accessToken) {
        SpHelper.getInstance().writeToPreferences("accessToken",accessToken);
        this.accessToken = accessToken;
    }

    /**
     * Builds a fresh map on each call, reading the token, push registration id, city code and
     * channel at that moment. Headers set on a builder are therefore a snapshot and must be
     * rebuilt with isHaveHeader(true) after the token changes.
     */
    private static ArrayMap<String, String> getCommonHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access_token", getInstance().getAccessToken());
        headers.put("version", "5.2.7");
        headers.put("build", String.valueOf(287));
        headers.put("os", "android");
        headers.put("appFlag", "jmshlj");
        headers.put("pushToken", BaseApplication.getmSpHelper().readStringPreference("jPushRegisterId", ""));
        headers.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        headers.put("appStore", AppInfoUtil.getUmChannel(BaseApplication.getInstance().getApplicationContext()));
        return headers;
    }


    /**
     * Timing of the most recent request on this shared instance; each new request or reply
     * overwrites them.
     */
    long requestTime = 0;
    long responseTime = 0;
    long costTime = 0;

    /**
     * Installs a process-wide RxJava handler that only logs. Errors RxJava cannot deliver to any
     * subscriber are logged here instead of going to the thread's uncaught-exception handler. It
     * is called from IcityApplication.initWorkThread.
     */
    public void setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler((throwable) -> {
            LogProxy.d(TAG, throwable.getMessage());
        });
    }

    /**
     * Runs a request and emits the reply's return_value string, raising typed exceptions for error
     * codes in the reply and retrying as the builder allows.
     */
    private Observable<String> request(final ICityRequestBuilder builder) {
        // Taken once when the chain is built, not per subscription. The cost logged for a retried
        // attempt therefore counts from this moment, and includes the earlier attempt and any
        // delay.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        requestTime = startTime;
        return builder
                .rxExec()
                .doOnNext(object -> {
                    final long endTime = Calendar.getInstance().getTimeInMillis();
                    final long cost = endTime - startTime;
                    responseTime = endTime;
                    costTime = cost;
                    LogProxy.d("ICityHttpOperationCostTime", builder.url + "接口耗时：" + cost + "ms");
                    // Only replies with return_type 1 are checked; for any other type,
                    // return_value goes straight to the map step unchecked.
                    if (object.optInt("return_type") == 1) {
                        try {
                            String responseJsonStr = object.optString("return_value");
                            LogProxy.w(TAG, "url=" + builder.url + ",response=" + responseJsonStr);
                            // An empty or missing return_value skips the check, and the map step
                            // then emits "" because optString never gives null.
                            if (TextUtils.isEmpty(responseJsonStr)) return;
                            // Throws JSONException when return_value is not JSON. That is caught
                            // below, so the raw text is emitted unchecked.
                            JSONObject object1 = new JSONObject(responseJsonStr);
                            JSONObject object2 = object1.optJSONObject("error");
                            if (object1.has("error") && object2 != null) {
                                // 708 and 709 become BlackListException carrying that code, 701 to
                                // 703 become TokenException, and 704 becomes
                                // RealNameNewAccountException. Any other code becomes a
                                // RuntimeException, which retryWhen treats as an ordinary
                                // retryable failure.
                                int errorCode = object2.optInt("code");
                                if (errorCode == ERROR_CODE_708)
                                    throw new BlackListException(ERROR_CODE_708);
                                else if (errorCode == ERROR_CODE_709)
                                    throw new BlackListException(ERROR_CODE_709);
                                else
                                    switch (errorCode) {
                                        case ERROR_CODE_701:
                                        case ERROR_CODE_702:
                                        case ERROR_CODE_703:
                                            throw new TokenException();
                                        case ERROR_CODE_704:
                                            throw new RealNameNewAccountException(ERROR_CODE_704);
                                        default:
                                            throw new RuntimeException("未知的错误" + errorCode);
                                    }
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                })
                .onErrorResumeNext(e -> {
                    LogProxy.w(TAG, builder.toString() + "=====" + e.getMessage() + "=====" + e.getClass().getName());
                    // IO failures from the transport are rewrapped as NetWorkException; everything
                    // else, including the typed exceptions thrown above, passes unchanged.
                    if (e instanceof IOException) {
                        return Observable.error(new NetWorkException(e));
                    }
                    return Observable.error(e);
                })
                .map(object -> object.optString("return_value"))
                .retryWhen(pair -> pair.zipWith(
                        /*重试次数*/Observable.range(1, builder.maxRetryTimes + 1),
                        (e, integer) -> {
                            // Each failure is paired with the next number from range(1,
                            // maxRetryTimes + 1), and the last number means the budget is spent.
                            // With the default of 1, the first failure pairs with 1 and is handled
                            // below. The second pairs with 2 and becomes RetryFailedException, so
                            // the caller sees the second error. With 0, the first failure already
                            // ends the stream.
                            if (integer == builder.maxRetryTimes + 1)
                                return new RetryFailedException(e);

                            if (e instanceof TokenException) {
                            }
                            return e;
                        })
                        .flatMap(e -> {
                            // Any item emitted by the observable returned here resubscribes the
                            // request, and an error ends the whole chain. RetryFailedException is
                            // unwrapped so the subscriber gets the original failure.
                            if (e instanceof RetryFailedException)
                                return Observable.error(e.getCause());

                            if (e instanceof TokenException) {
                                // Emits once the shared token call succeeds, so the request is
                                // retried with refreshed headers; a failed token call fails this
                                // request.
                                return getToken(builder);
                            }
                            if (e instanceof BlackListException) {
                                // logout hands back its call only when none is in flight and the
                                // user is logged in. Otherwise it returns NetWorkException and
                                // this request fails.
                                return logout(builder, ((BlackListException) e).type);
                            }
                            // Shown as a toast and ended at once, without spending retries.
                            if (e instanceof MesageCloseException) {
                                if (BaseApplication.instance != null) {
                                    UIToolKit.getInstance().showToastShort(BaseApplication.instance, e.getMessage());
                                }
                                return Observable.error(e);
                            }
                            if (e instanceof RealNameNewAccountException) {
                                IcityToast.getInstance().showOnUiThread(e.getMessage());
                                return logout(builder, ((RealNameNewAccountException) e).type);
                            }
                            // Any other failure, the unknown-code RuntimeException included, waits
                            // reTryDelay (0 for this builder) and retries.
                            return Observable.timer(builder.reTryDelay, TimeUnit.MICROSECONDS);
                        }));

    }

    /**
     * Same error mapping and retry rules as request, but emits return_value parsed into a
     * JSONObject.
     */
    private Observable<JSONObject> requestForJson(final ICityRequestBuilder builder) {
        return builder.rxExec()
                .doOnNext(object -> {
                    if (object.optInt("return_type") == 1) {
                        try {
                            String responseJsonStr = object.optString("return_value");

                            if (TextUtils.isEmpty(responseJsonStr)) return;

                            JSONObject object1 = new JSONObject(responseJsonStr);
                            JSONObject object2 = object1.optJSONObject("error");
                            if (object1.has("error") && object2 != null) {
                                int errorCode = object2.optInt("code");
                                if (errorCode == ERROR_CODE_708)
                                    throw new BlackListException(ERROR_CODE_708);
                                else if (errorCode == ERROR_CODE_709)
                                    throw new BlackListException(ERROR_CODE_709);
                                else
                                    switch (errorCode) {
                                        case ERROR_CODE_701:
                                        case ERROR_CODE_702:
                                        case ERROR_CODE_703:
                                            throw new TokenException();
                                        case ERROR_CODE_704:
                                            throw new RealNameNewAccountException(ERROR_CODE_704);
                                        default:
                                            throw new RuntimeException("未知的错误" + errorCode);
                                    }
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                })
                .map(object -> new JSONObject(object.optString("return_value")))
                .onErrorResumeNext(e -> {
                    // The map step before this one parses return_value. An empty or non-JSON value
                    // therefore arrives here as JSONException, which is not an IOException and
                    // counts as an ordinary retryable failure. With the default budget the request
                    // is tried twice and then fails with that exception.
                    if (e instanceof IOException) {
                        return Observable.error(new NetWorkException(e));
                    }
                    return Observable.error(e);
                })
                .retryWhen((terminate) -> terminate.zipWith(Observable.range(1, builder.maxRetryTimes + 1),
                        (e, integer) -> {
                            if (integer == builder.maxRetryTimes + 1)
                                return new RetryFailedException(e);

                            if (e instanceof TokenException) {
                            }
                            return e;
                        }).flatMap(e -> {
                    if (e instanceof RetryFailedException)
                        return Observable.error(e.getCause());

                    if (e instanceof TokenException) {
                        return getToken(builder);
                    }
                    if (e instanceof BlackListException) {
                        return logout(builder, ((BlackListException) e).type);
                    }
                    if (e instanceof RealNameNewAccountException) {
                        IcityToast.getInstance().showOnUiThread(e.getMessage());
                        return logout(builder, ((RealNameNewAccountException) e).type);
                    }
                    if (e instanceof MesageCloseException) {
                        if (BaseApplication.instance != null) {
                            UIToolKit.getInstance().showToastShort(BaseApplication.instance, e.getMessage());
                        }
                        return Observable.error(e);
                    }
                    return Observable.timer(builder.reTryDelay, TimeUnit.MICROSECONDS);
                }));
    }

    /**
     * One check-token call shared by concurrent token failures. replay() lets later subscribers
     * get the same reply instead of each sending a request. Cleared on every reply that reaches
     * doOnNext and on every failure.
     */
    private Observable<JSONObject> getTokenObservable;


    /**
     * Returns the shared check-token observable, creating and connecting it when none is in
     * flight. Being synchronized, two failures racing here get the same observable, so only one
     * check-token request is sent.
     */
    private synchronized Observable<JSONObject> getToken(final ICityRequestBuilder builder) {
        LogProxy.i(TAG, "getToken: request:" + builder.url + ":getToken");
        if (getTokenObservable == null) {
            // Parameters come from LoginUtil; logout sends the same check-token call with "on".
            JSONObject jsonObject = LoginUtil.getInstance().getCheckTokenParams("on");
            HttpOperation.IRequestBuilder commonRequestBuilder = new HttpOperation.IRequestBuilder();
            commonRequestBuilder.url(IcityServerUrl.CHECK_TOKEN)
                    .post()
                    .params(jsonObject);
            // replay() followed by an immediate connect() starts the call now and buffers its
            // reply. Subscribers arriving before or after the call finishes all receive that
            // reply.
            getTokenObservable = commonRequestBuilder
                    .rxExec()
                    .doOnNext(object -> {
                        // return_value holds a JSON string with code and data.
                        JSONObject jsonObject1 = new JSONObject(object.optString("return_value"));
                        LogProxy.i(TAG, "getToken: code=" + jsonObject1.optString("code"));
                        // Any code other than "0000" clears the shared slot first and then fails
                        // every subscriber, which in turn fails their requests.
                        if (!"0000".equals(jsonObject1.optString("code"))) {
                            getTokenObservable = null;
                            throw new Exception("调用失败");
                        }
                        JSONObject data = jsonObject1.optJSONObject("data");
                        // A logged-in user who gets a guest-scoped token back is logged out with
                        // that token; otherwise the new token is stored for later headers.
                        if (LoginUtil.getInstance().isLogin() && TextUtils.equals("guest", data.optString("scope"))) {
                            LoginUtil.getInstance().doLogOut(data.optString("access_token"));
                        } else {
                            setAccessToken(data.optString("access_token"));
                        }
                        // Runs after the token is stored, so this builder's rebuilt headers carry
                        // the new access_token on its retry.
                        builder.isHaveHeader(true);
                        // Also cleared after success, so a later token failure sends a fresh
                        // check-token call instead of replaying this reply.
                        getTokenObservable = null;

                    })
                    .doOnError(e -> getTokenObservable = null)
                    .replay();
            ((ConnectableObservable<JSONObject>) getTokenObservable).connect();
        }
        return getTokenObservable;
    }

    private Observable<JSONObject> logoutObservable;

    /**
     * Clears the stored token and asks the server for a new one. A guest-scoped reply logs the
     * user out locally and, unless type is 704, opens LogoutActivity with type in the bundle. Its
     * emitted item makes the failed request retry through retryWhen.
     */
    public synchronized Observable<JSONObject> logout(final ICityRequestBuilder requestBuilder, final int type) {
        LogProxy.i(TAG, "logout: " + requestBuilder.toString());
        // A second concurrent caller, or a user who is not logged in, gets NetWorkException
        // instead of sharing the call.
        if (logoutObservable == null && SpHelper.getInstance().getUserInfoBean().isLogin()) {
            // Cleared before the call, so common headers built from now on carry an empty token
            // until a new one is set.
            ICityHttpOperation.getInstance().accessToken = "";
            SpHelper.getInstance().writeToPreferences("accessToken", "");
            JSONObject jsonObject = LoginUtil.getInstance().getCheckTokenParams("on");
            HttpOperation.IRequestBuilder commonRequestBuilder = new HttpOperation.IRequestBuilder();

            commonRequestBuilder.url(IcityServerUrl.CHECK_TOKEN)
                    .post()
                    .params(jsonObject);

            // Replies are handled on the main thread because the handler may start an activity. As
            // in getToken, replay plus connect starts the call at once and shares its reply.
            logoutObservable = commonRequestBuilder
                    .rxExec()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject object) throws Exception {
                            JSONObject jsonObject1 = new JSONObject(object.optString("return_value"));
                            if ("0000".equals(jsonObject1.optString("code"))) {
                                JSONObject data = jsonObject1.optJSONObject("data");
                                if (TextUtils.equals("guest", data.optString("scope"))) {
                                    LoginUtil.getInstance().doLogOut(data.optString("access_token"));
                                    requestBuilder.isHaveHeader(true);
                                    LogProxy.i(TAG, "accept: code=" + jsonObject1.optString("code"));
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", type);
                                    // The 704 case does not open LogoutActivity; its caller has
                                    // already shown the message as a toast.
                                    if (type != ERROR_CODE_704) {
                                        ActivityLifecycleListener.getInstance().startActivity(LogoutActivity.class, bundle);
                                    }
                                }
                            }
                            // Cleared whatever the code or scope was, so the next failure can
                            // start a new logout.
                            logoutObservable = null;

                        }
                    })
                    .doOnError(e -> logoutObservable = null)
                    .replay();
            ((ConnectableObservable<JSONObject>) logoutObservable).connect();
            return logoutObservable;
        }
        return Observable.error(new NetWorkException());
    }

    /**
     * File upload or download with IO-error wrapping and plain retries. Reply bodies are not
     * checked for error codes, and the reply object is emitted as it is.
     */
    private Observable<JSONObject> request(final ICityLoadFileRequestBuilder builder) {
        return builder.rxExec()
                .onErrorResumeNext(e -> {
                    if (e instanceof IOException) {
                        return Observable.error(new NetWorkException(e));
                    }
                    return Observable.error(e);
                })
                .retryWhen((terminate) -> terminate.zipWith(Observable.range(1, builder.maxRetryTimes + 1),
                        (e, integer) -> {
                            if (integer == builder.maxRetryTimes + 1)
                                return new RetryFailedException(e);
                            return e;
                        }).flatMap(e -> {
                    if (e instanceof RetryFailedException)
                        return Observable.error(e.getCause());
                    // Every failure within budget is retried after reTryDelay milliseconds; no
                    // token or logout handling applies here.
                    return Observable.timer(builder.reTryDelay, TimeUnit.MILLISECONDS);
                }));
    }

    /**
     * Builder for ordinary API calls. Its setters return this type so calls chain, and its execute
     * methods send the request through the singleton.
     */
    public static class ICityRequestBuilder extends HttpOperation.IRequestBuilder {

        /**
         * This builder's own retry count, read when its request chain is subscribed and again on
         * each failure.
         */
        private int maxRetryTimes;
        /**
         * Fixed at 0 by the constructor, so retries of this builder follow at once.
         */
        private final long reTryDelay;

        public ICityRequestBuilder() {
            maxRetryTimes = MAX_TIME;
            reTryDelay = 0;
        }

        /**
         * false leaves headers as they are; true adds the common headers as read at this moment.
         */
        public ICityRequestBuilder isHaveHeader(boolean isHaveHeader) {
            if (isHaveHeader) {
                this.headers(getCommonHeaders());
            }
            return this;
        }

        public ICityRequestBuilder headers(JSONObject headers) {
            super.headers(headers);
            return this;
        }

        public ICityRequestBuilder headers(ArrayMap<String, String> headers) {
            super.headers(headers);
            return this;
        }

        /**
         * Also adds a Referer header holding the URL's host and turns SSL off, so
         * isStartUsingSSl(true) only takes effect if called after url. A malformed URL is still
         * set but gets no Referer.
         */
        public ICityRequestBuilder url(String url) {
            super.url(url);
            JSONObject referer = new JSONObject();
            try {
                referer.put("Referer", new URL(url).getHost());
                super.headers(referer);
            } catch (JSONException | MalformedURLException ignored) {
                LogProxy.w(TAG, "no referer");
            }
            isStartUsingSSl(false);
            return this;
        }

        public ICityRequestBuilder post() {
            super.post();
            return this;
        }

        public ICityRequestBuilder get() {
            super.get();
            return this;
        }


        public ICityRequestBuilder params(JSONObject params) {
            super.params(params);
            return this;
        }

        public ICityRequestBuilder params(ArrayMap<String, String> params) {
            super.params(params);
            return this;
        }


        public HttpOperation.IRequestBuilder isCacheResponse(boolean isCacheResponse) {
            super.isCacheResponse(isCacheResponse);
            return this;
        }


        /**
         * Only switches retries off: passing true does not restore a count already set to 0, so
         * use maxRetryTimes to set one.
         */
        public ICityRequestBuilder retryWhenFailed(boolean shouldRetry) {
            if (!shouldRetry) {
                maxRetryTimes = 0;
            }
            return this;
        }

        /**
         * Total attempts are this value plus one, so 0 means a single attempt.
         */
        public ICityRequestBuilder maxRetryTimes(int maxRetryTimes) {
            this.maxRetryTimes = maxRetryTimes;
            return this;
        }

        @Override
        public ICityRequestBuilder isStartUsingSSl(boolean isStartUsingSSl) {
            LogProxy.d(TAG, "isUsingSSl=" + isStartUsingSSl);
            super.isStartUsingSSl(isStartUsingSSl);
            return this;
        }

        @Override
        protected HttpOperation.IRequestBuilder setSSl(String cer_base64) {
            return super.setSSl(cer_base64);
        }

        /**
         * Checks the builder's arguments through the superclass before building the chain, then
         * emits the return_value text.
         */
        public Observable<String> execute() {
            this.checkRequestArgs(true);
            return ICityHttpOperation.getInstance().request(this);
        }

        /**
         * Same checks as execute, but emits return_value parsed into a JSONObject.
         */
        public Observable<JSONObject> executeForJson() {
            this.checkRequestArgs(true);
            return ICityHttpOperation.getInstance().requestForJson(this);
        }
    }

    /**
     * Builder for file transfers. With maxRetryTimes starting at 0, a failure is not retried
     * unless a count is set.
     */
    public static class ICityLoadFileRequestBuilder extends HttpOperation.LoadFileRequestBuilder {
        private int maxRetryTimes = 0;
        private long reTryDelay = 0;


        public ICityLoadFileRequestBuilder isHaveHeader(boolean isHaveHeader) {
            if (isHaveHeader) {
                this.headers(getCommonHeaders());
            }
            return this;
        }

        public ICityLoadFileRequestBuilder download() {
            super.download();
            return this;
        }

        public ICityLoadFileRequestBuilder to(String path) {
            super.to(path);
            return this;
        }


        public ICityLoadFileRequestBuilder upload() {
            super.upload();
            return this;
        }


        public ICityLoadFileRequestBuilder from(String path, String fileName, String key) {
            super.from(path, fileName, key);
            return this;
        }


        public ICityLoadFileRequestBuilder url(String url) {
            super.url(url);
            return this;
        }

        public ICityLoadFileRequestBuilder params(ArrayMap<String, String> params) {
            super.params(params);
            return this;
        }


        public ICityLoadFileRequestBuilder params(JSONObject params) {
            super.params(params);
            return this;
        }


        public ICityLoadFileRequestBuilder requestId(String key) {
            super.requestId(key);
            return this;
        }


        /**
         * Same rule as ICityRequestBuilder: only false has any effect.
         */
        public ICityLoadFileRequestBuilder retryWhenFailed(boolean shouldRetry) {
            if (!shouldRetry) {
                maxRetryTimes = 0;
            }
            return this;
        }


        /**
         * Delay in milliseconds between retries; it only matters when maxRetryTimes is above 0.
         */
        public ICityLoadFileRequestBuilder retryDelay(long delay) {
            this.reTryDelay = delay;
            return this;
        }

        public ICityLoadFileRequestBuilder maxRetryTimes(int maxRetryTimes) {
            this.maxRetryTimes = maxRetryTimes;
            return this;
        }

        /**
         * Emits the transfer result from the underlying builder after IO-error wrapping and
         * retries.
         */
        public Observable<JSONObject> execute() {
            return ICityHttpOperation.getInstance().request(this);
        }
    }
}
