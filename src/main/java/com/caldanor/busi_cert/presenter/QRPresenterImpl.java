/*
 * Fetches the user's QR code, then polls whether it has been scanned, and hands each answer to the
 * view on the main thread. mCode is the state the two requests share: a successful fetch stores it
 * and every poll sends it, so polls mean something only after a fetch has succeeded. Both requests
 * go into one CompositeDisposable, which unSubscribe clears so that answers stop reaching a screen
 * that has gone.
 */
package com.caldanor.busi_cert.presenter;

import android.text.TextUtils;

import com.caldanor.busi_cert.QRListener;
import com.caldanor.busi_cert.ServerUrl;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Gets the user's QR code content from GET_QR_CODE_URL ({data: {url, code}}) and asks
 * CHECK_CODE_SCANED ({code} -> {data: {scaned}}) whether the code shown was scanned.
 */
public class QRPresenterImpl extends QRContract.QRPresenter {
    private static final String TAG = "QRPresenterImpl";

    private final QRListener.QRCodeListener mView;
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * The code of the QR code on screen, which the polls ask about.
     */
    private String mCode = "";

    public QRPresenterImpl(QRListener.QRCodeListener view) {
        mView = view;
    }

    @Override
    public void getQRCodeUrl() {
        disposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.GET_QR_CODE_URL)
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The answer counts only when its code is "0000" and it has a data object; a
                    // failed fetch leaves mCode as it was, so later polls still ask about the
                    // previous code.
                    if (TextUtils.equals("0000", jsonObject.optString("code")) && data != null) {
                        mCode = data.optString("code");
                        mView.showQRCode(data.optString("url"));
                    } else {
                        mView.showQRCode("");
                    }
                }, throwable -> {
                    // A failed request is shown like a refused one, as an empty url, after it is
                    // logged.
                    LogProxy.e(TAG, "getQRCodeUrl: ", throwable);
                    mView.showQRCode("");
                }));
    }

    @Override
    public void pollRequest() {
        JSONObject params = new JSONObject();
        // The try is there only for the checked JSONException that put declares.
        try {
            params.put("code", mCode);
        } catch (Exception ignored) {
        }
        disposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.CHECK_CODE_SCANED)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Scanned only when all three hold: code "0000", a data object, and
                    // data.scaned true; a missing scaned flag reads as false, as does a failed
                    // request.
                    mView.dealWithPoll(TextUtils.equals("0000", jsonObject.optString("code"))
                            && data != null && data.optBoolean("scaned"));
                }, throwable -> mView.dealWithPoll(false)));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        disposable.clear();
    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        return null;
    }
}
