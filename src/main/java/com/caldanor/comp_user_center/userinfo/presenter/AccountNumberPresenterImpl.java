/*
 * Posts the city account to the server with the login header. It reports the outcome to a single
 * AccountSetCallback on the main thread.
 */
package com.caldanor.comp_user_center.userinfo.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.ServerUrl;
import com.caldanor.comp_user_center.userinfo.AccountSetListener;
import com.caldanor.comp_user_center.userinfo.contract.AccountNumberContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sets the user's city account; the server's refusal comes back as its message.
 */
public class AccountNumberPresenterImpl implements AccountNumberContract.AccountNumberPresenter {
    /**
     * Told the outcome of each setCityAccount call: success, a refusal from the server, or a
     * request error.
     */
    private final AccountSetListener.AccountSetCallback callback;

    public AccountNumberPresenterImpl(AccountSetListener.AccountSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCityAccount(String cityAccount) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityAccount", cityAccount);
        new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.SET_CITY_ACCOUNT)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A body that is not JSON throws here and reaches the error consumer, which
                    // reports failure with a null message.
                    JSONObject jsonObject = new JSONObject(s);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        // Success carries a null message.
                        callback.onAccountCallback(true, null);
                    } else {
                        // A refusal carries the server's message, or an empty string when there is
                        // none. A request error carries null, so the callback must handle both
                        // cases.
                        callback.onAccountCallback(false, jsonObject.optString("message"));
                    }
                }, throwable -> callback.onAccountCallback(false, null));
    }
}
