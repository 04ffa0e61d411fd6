/*
 * Sends a cancellation request for a name and identity number and reports the outcome to the view.
 * withDrawID posts through ICityHttpOperation, observes the reply on the main thread and turns it
 * into one onWithDrawID call. unSubscribe drops pending requests held in the shared
 * CompositeDisposable.
 */
package com.caldanor.comp_user_center.withdraw.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.withdraw.contract.WithDrawIDContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class WithDrawIDPresenter implements WithDrawIDContract.Presenter {

    private WithDrawIDContract.View mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public WithDrawIDPresenter(WithDrawIDContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear rather than dispose cancels pending requests but leaves the container usable for
        // later withDrawID calls.
        mDisposables.clear();
    }

    @Override
    public void withDrawID(String name, String id) {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The id number is encrypted with AESUtils before sending, while the name goes as given.
        params.put("idCard", AESUtils.idCardEncrypt(id));
        params.put("name", name);
        // The request carries the common header and is retried at most once on failure.
        requestBuilder.url("https://usercenter.example/usercenter/cancellation/cancellationByIdCard").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        mDisposables.add(requestBuilder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("message");
                    // Only code "0000" counts as success; a missing code reads as "" through
                    // optString and falls to default.
                    switch (code) {
                        case "0000":
                            mView.onWithDrawID(true, "");
                            break;
                        default:
                            mView.onWithDrawID(false, TextUtils.isEmpty(msg) ? "人气太旺了，请稍后再试！" : msg);
                            break;
                    }
                }, e -> {
                    // Network failures and a JSONException thrown while parsing, which RxJava's
                    // lambda observer routes here, both end as a failure with the fixed fallback
                    // message.
                    mView.onWithDrawID(false, "人气太旺了，请稍后再试！");
                }));
    }
}
