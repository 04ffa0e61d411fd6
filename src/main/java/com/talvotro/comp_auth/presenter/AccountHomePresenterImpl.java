/*
 * Asks the server whether the signed-in user is a verified foreigner and reports a yes or no
 * answer to the view. The request is built from the real name and ID number held in SpHelper's
 * user info. The reply is handled on the main thread. The subscription is kept in a
 * CompositeDisposable, which unSubscribe clears, so a pending answer is dropped once the view goes
 * away.
 */
package com.talvotro.comp_auth.presenter;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.contract.AccountVerifyHomeContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class AccountHomePresenterImpl implements AccountVerifyHomeContract.AccountVerifyPresenter {
    private AccountVerifyHomeContract.AccountVerifyView verifyView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AccountHomePresenterImpl(AccountVerifyHomeContract.AccountVerifyView verifyView) {
        this.verifyView = verifyView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes the current subscriptions but leaves the container usable, so
        // checkIfForeignerVerify can run again after this.
        disposables.clear();
    }

    @Override
    public void checkIfForeignerVerify() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type","");
        params.put("name", SpHelper.getInstance().getUserInfoBean().getRealName());
        params.put("idCard",SpHelper.getInstance().getUserInfoBean().getIdcard());

        disposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url("https://portal.example/foreignersauthentication/foreignerAuthentic/judgeForeigner")
                .post()
                .isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // Only 0009 means yes; 0007 and any other code mean no, including a missing
                    // code, for which optString gives an empty string.
                    switch (code){
                        case "0009":
                            verifyView.onCheckIfForeignerVerifyResult(true, null);
                            break;
                        case "0007":
                        default:
                            verifyView.onCheckIfForeignerVerifyResult(false, null);
                            break;
                    }
                }, throwable -> {
                    // A network failure or a reply that is not valid JSON is reported as not
                    // verified, the same as a negative reply.
                    verifyView.onCheckIfForeignerVerifyResult(false, null);
                }));
    }
}
