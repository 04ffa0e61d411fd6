/*
 * Checks the code sent for resetting the wallet password against the server. checkVerifyCode posts
 * the phone and the code, and always answers the view with one call to showCheckVerifyCode: true
 * with an empty message on success, otherwise false with a reason. Each request is kept in one
 * CompositeDisposable, and unSubscribe clears it so responses still on the way are dropped.
 */
package com.caldanor.comp_user_center.safecenter.main.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.ServerUrl;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Checks the code sent for resetting the wallet password (to the account's mail or phone).
 */
public class CheckVerifyCodePresenterImpl implements VerifyCodeContract.CheckVerifyCodePresenter {
    private final VerifyCodeContract.CheckVerifyCodeView mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public CheckVerifyCodePresenterImpl(VerifyCodeContract.CheckVerifyCodeView view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear rather than dispose, so the same presenter can still start new checks after an
        // unSubscribe.
        mDisposables.clear();
    }

    @Override
    public void checkVerifyCode(String userPhone, String verifyCode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", userPhone);
        params.put("verifyCode", verifyCode);
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.VERIFY_CODE_FOR_WALLET)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A body that is not JSON makes this constructor throw. RxJava then routes the
                    // exception to the error consumer below, so the view gets the check-failed
                    // message.
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the exact string "0000" is a pass. A missing code field yields "" and
                    // counts as a failure, with the server's message or the default text.
                    if ("0000".equals(jsonObject.optString("code"))) {
                        mView.showCheckVerifyCode(true, "");
                    } else {
                        mView.showCheckVerifyCode(false, jsonObject.optString("message", "验证码错误"));
                    }
                }, throwable -> mView.showCheckVerifyCode(false, "验证码校验失败")));
    }
}
