/*
 * Sends two POST requests with the header, one for the masked name and phone shown before consent
 * and one recording the consent's gotoUrl, and passes a successful answer to the view on the main
 * thread. Success means code 0000; for any other code or a failed request the presenter only logs,
 * and the view is never told. Both requests share one CompositeDisposable, which unSubscribe
 * disposes.
 */
package com.caldanor.icity.oauth.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.oauth.OauthConfig;
import com.caldanor.icity.oauth.contract.OauthContract;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the masked user data for the consent screen and records a consent on the server.
 */
public class OauthPresenter implements OauthContract.Presenter {
    private static final String TAG = "OauthPresenter";
    private OauthContract.View view;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public OauthPresenter(OauthContract.View view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // Clearing the view makes the null checks below drop any result that still arrives.
        view = null;
        compositeDisposable.dispose();
    }

    @Override
    public void getTm() {
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(OauthConfig.OAUTH_CHECKINFO)
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if ("0000".equals(jsonObject.optString("code")) && data != null && view != null) {
                        // optString gives an empty string for a missing field, so the view may get
                        // blank values.
                        view.setTm(data.optString("custName"), data.optString("mobilePhone"));
                    }
                }, throwable -> LogProxy.w(TAG, "getTm error: ", throwable)));
    }

    @Override
    public void upLoadOauth(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gotoUrl", url);
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(OauthConfig.OAUTH_RECORD)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 0000 reaches the view; a body that cannot be parsed throws a
                    // JSONException, which RxJava routes to the error handler below.
                    if ("0000".equals(new JSONObject(result).optString("code")) && view != null) {
                        view.onUpLoad();
                    }
                }, throwable -> LogProxy.w(TAG, "upLoadOauth error: ", throwable)));
    }
}
