/*
 * Fetches a face-check token and submits a face-check result for one verification flow, reporting
 * each outcome to the bound view. Each request builds an ArrayMap of form fields and POSTs it with
 * headers through ICityRequestBuilder. The reply is handled on the Android main thread and passed
 * to the view's onGetBizToken or onVerify. All subscriptions share one CompositeDisposable, so
 * unSubscribe cancels every call in flight and the presenter cannot be reused afterwards. Failures
 * reach the view as the fixed JSON from getErrorJson.
 */
package com.caldanor.icity.face.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.face.contract.FaceAccountVerifyContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class HuangGangFaceVerifyPresenterImpl implements FaceAccountVerifyContract.Presenter {
    private static final String TAG = "HuangGangFaceVerifyPres";

    private FaceAccountVerifyContract.View view;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public HuangGangFaceVerifyPresenterImpl(FaceAccountVerifyContract.View view) {
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        view = null;
        // Disposing stops any pending callback, which would otherwise dereference the view just
        // set to null; anything added later to a disposed CompositeDisposable is disposed at once.
        compositeDisposable.dispose();
    }

    @Override
    public void getBizToken(boolean isEncrypted, String name, String idCard) {
        ArrayMap requestParam = new ArrayMap();
        requestParam.put("realName", name);
        // isEncrypted chooses whether idCard passes through AESUtils.idCardEncrypt or is sent as
        // given.
        if (isEncrypted) {
            requestParam.put("idCard", AESUtils.idCardEncrypt(idCard));
        } else {
            requestParam.put("idCard", idCard);
        }
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://gov-service.example/usercenter/user/getTokenForFspHuanggang")
                .params(requestParam)
                .isHaveHeader(true)
                .post().execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any exception here is routed by RxJava to the error consumer below, such as
                    // a non-JSON body, a missing code, a null data object or a missing biz_token.
                    JSONObject obj = new JSONObject(response);
                    JSONObject dataObj = obj.optJSONObject("data");
                    String code = obj.getString("code");
                    // Success needs code "0000" and a non-empty token; in any other case the raw
                    // reply is passed on, so the view can read the server's own code and message.
                    if ("0000".equals(code)){
                        String bizToken = dataObj.getString("biz_token");
                        if (!TextUtils.isEmpty(bizToken)) {
                            view.onGetBizToken(true, bizToken);
                        } else {
                            view.onGetBizToken(false, response);
                        }
                    } else {
                        view.onGetBizToken(false, response);
                    }
                }, throwable -> {
                    view.onGetBizToken(false, getErrorJson());
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void getCustPhoneByIdCard(String idCard) {
    }

    @Override
    @Deprecated
    public void verify(String bizToken, String megliveData, String realName, String idCard, String headIconBase64) {
    }

    /**
     * Builds a failure payload shaped like a server reply, with code "404" and a fixed message, so
     * views can parse both the same way.
     */
    private String getErrorJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "404");
            object.put("message", "网络异常");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void verifyForCash(String bizToken, String megliveData, String realName, String idCard) {

    }

    public void verifyForHuangGang(String reserved, String bizToken, String megliveData, String realName, String idCard, String sessionId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap params = new ArrayMap();
        params.put("realName", realName);
        params.put("idCard", idCard);
        params.put("biz_token", bizToken);
        params.put("meglive_data", megliveData);
        params.put("sessionid", sessionId);
        // Any received body counts as success and goes to the view unread; only a thrown error
        // yields false.
        Disposable faceCheckSubscribe = builder.url("https://gov-service.example/usercenter/userV21/faceCheckForFspHuanggang").post().params(params).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    view.onVerify(true, null, null, json);
                }, throwable -> {
                    view.onVerify(false, null, null, getErrorJson());
                });
        compositeDisposable.add(faceCheckSubscribe);
    }

    @Override
    public void confirmFace(String faceBase64, String name, String idCard) {

    }

}
