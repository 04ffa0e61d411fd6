/*
 * Asks the server whether a phone number already has an account and reports the answer to the
 * register view. verifyUserExist posts the number, parses the JSON reply on the main thread, and
 * calls onVerifyUserExist with (request succeeded, user exists, message). The subscription joins a
 * CompositeDisposable that unSubscribe clears, so a reply arriving after that is dropped.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class RegisterPresenter implements LoginContract.RegisterPresenter {

    private final static String TAG = "RegisterPresenter";
    private LoginContract.RegisterView registerView;
    private LoginRemoteDataSource dataSource;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public RegisterPresenter(LoginContract.RegisterView registerView) {
        this.registerView = registerView;
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() disposes pending requests but keeps the container usable for later calls.
        compositeDisposable.clear();
    }

    @Override
    public void verifyUserExist(String phone) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // This endpoint takes the number under the key "mobilePhone".
        params.put("mobilePhone", phone);
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example/usercenter/user/judgeUserIsExist")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // "0000" reports the server's boolean "data" as the exists flag.
                        // optBoolean gives false when it is missing, so {"code":"0000"} reads as a
                        // new user. "2204" shows the server's message. Any other code shows the
                        // fixed fallback text.
                        switch (code) {
                            case "0000":
                                boolean data = jsonObject.optBoolean("data");
                                registerView.onVerifyUserExist(true, data, "");
                                break;
                            case "2204":
                                registerView.onVerifyUserExist(false, false, jsonObject.optString("message"));
                                break;
                            default:
                                registerView.onVerifyUserExist(false, false, "人气太旺了");
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    // A network failure, or a reply that is not valid JSON and so throws in the
                    // consumer above, ends here with the same fallback text and both flags false.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        registerView.onVerifyUserExist(false, false, "人气太旺了");
                    }
                }));
    }
}
