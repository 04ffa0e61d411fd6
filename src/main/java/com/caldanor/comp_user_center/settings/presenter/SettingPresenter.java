/*
 * Asks the server whether the current user has a password set and passes the answer to the view
 * through settedSecret. It also tells the view to show the login module when a result code of 207
 * comes back. Only a "0000" response can report that no password is set. Any other code, and any
 * request or parse error, reports true with the message "aa".
 */
package com.caldanor.comp_user_center.settings.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.settings.contract.SettingContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.View mView;
    private static final String TAG = "SettingPresenter";

    public SettingPresenter(SettingContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void isSettedSeceret() {
        String url = "https://gov-service.example/usercenter/user/isPwdSet";
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The parameter map stays empty; the request carries only the headers that isHaveHeader
        // enables.
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url(url).post()
                .params(params)
                .isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.optString("code");
                switch (code) {
                    case "0000":
                        // optBoolean gives false when "data" is missing or is not a boolean, so a
                        // "0000" reply without it reads as "not set".
                        boolean isset = jsonObject.optBoolean("data");
                        mView.settedSecret(isset, "");
                        break;
                    default:
                        // Non-success codes take the same path as the error handler: true with
                        // "aa".
                        mView.settedSecret(true, "aa");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.settedSecret(true, "aa");
            }
        });
    }

    /**
     * Only resultCode decides the outcome; requestCode and data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 207: login finished, started from the settings page
        if (resultCode == 207) {
            mView.showLoginModule();
        }
    }

    @Override
    public void unSubscribe() {

    }
}
