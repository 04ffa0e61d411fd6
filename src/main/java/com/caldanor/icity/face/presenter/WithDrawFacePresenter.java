/*
 * Runs a face-check flow against the cancellation service. getBizToken fetches a face-check token,
 * and withDrawFace posts that token with the liveness data, name and ID card. Each reports a
 * success flag and a message to the view on the main thread. Both requests always encrypt the ID
 * card with AESUtils. Subscriptions share one CompositeDisposable, which unSubscribe disposes
 * after dropping the view, and that also cancels pending replies.
 */
package com.caldanor.icity.face.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.face.FaceVerifyResponseHandler;
import com.caldanor.icity.face.contract.WithDrawFaceContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class WithDrawFacePresenter implements WithDrawFaceContract.Presenter {
    private WithDrawFaceContract.View mView;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String TAG = "WithDrawFacePresenter";
    public WithDrawFacePresenter(WithDrawFaceContract.View view) {
        this.mView = view;
    }

    @Override
    public void getBizToken(String name, String idCard) {
        ArrayMap requestParam = new ArrayMap();
        requestParam.put("realName", name);
        requestParam.put("idCard", AESUtils.idCardEncrypt(idCard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://gov-service.example/usercenter/user/getTokenForFaceCheck")
                .params(requestParam)
                .isHaveHeader(true)
                .post().execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any exception thrown while parsing, including a null data object on success,
                    // is routed by RxJava to the error consumer, which reports an empty message.
                    JSONObject obj = new JSONObject(response);
                    JSONObject dataObj = obj.optJSONObject("data");
                    String  code = obj.getString("code");
                    if ("0000".equals(code)){
                        String bizToken = dataObj.getString("biz_token");
                        if (!TextUtils.isEmpty(bizToken)) {
                            mView.onGetBizToken(true, bizToken);
                        } else {
                            // Failures pass the tip FaceVerifyResponseHandler derives from the
                            // reply and its code, not the raw JSON.
                            String errorTip = FaceVerifyResponseHandler.getErrorTip(obj, code);
                            mView.onGetBizToken(false, errorTip);
                        }
                    } else {
                        String errorTip = FaceVerifyResponseHandler.getErrorTip(obj, code);
                        mView.onGetBizToken(false, errorTip);
                    }
                }, throwable -> {
                    mView.onGetBizToken(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void withDrawFace(String bizToken, String megliveData, String name, String idCard) {
        // Uses the same POST pattern as getBizToken, but checks only code and message in the
        // reply.
        ArrayMap requestParam = new ArrayMap<>();
        requestParam.put("biz_token", bizToken);
        requestParam.put("meglive_data", megliveData);
        requestParam.put("realName", name);
        requestParam.put("idCard", AESUtils.idCardEncrypt(idCard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://gov-service.example/usercenter/cancellation/cancellationByFaceCheck")
                .params(requestParam)
                .isHaveHeader(true)
                .post().execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject obj = new JSONObject(json);
                    // optString gives "" for an absent message, which selects the fixed fallback
                    // text below; getString on code throws if it is missing, so that case lands in
                    // the error consumer.
                    String message = obj.optString("message");
                    String  code = obj.getString("code");
                    if ("0000".equals(code)){
                        mView.onWithDrawFace(true, "");
                    } else {
                        if(TextUtils.isEmpty(message)){
                            mView.onWithDrawFace(false, "人气太旺了，请稍后再试！");
                        }else {
                            mView.onWithDrawFace(false, message);
                        }
                    }
                }, throwable -> {
                    // A network or parse failure reports false with an empty message.
                    mView.onWithDrawFace(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Disposing right after nulling the view stops further callbacks from touching it; a
        // disposed CompositeDisposable also disposes anything added later, so the presenter is
        // single-use.
        mView = null;
        compositeDisposable.dispose();
    }
}
