package com.caldanor.comp_user_center.loginregister.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.ServerUrl;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import org.json.JSONObject;

/**
 * Sends SMS codes and takes the steps that a code opens: code login, register check, phone
 * check, wallet code, WeChat binding. Each answer goes to its own view callback; the server's
 * message is shown for the codes it explains, a plain text for the rest.
 */
public class VerifyCodePresenterImpl implements VerifyCodeContract.VerifyCodePresenter {
    private VerifyCodeContract.VerifyCodeView view;
    private LoginRemoteDataSource dataSource;

    public VerifyCodePresenterImpl(VerifyCodeContract.VerifyCodeView view) {
        this.view = view;
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Runs a request with the loading dialog: "0000" gives (true, answer), another code (false,
     * the server's message, else failText), an error (false, failText).
     */
    private void request(Observable<String> request, String failText, BiConsumer<Boolean, JSONObject> result) {
        view.showLoadingDialog();
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    view.hideLoadingDialog();
                    JSONObject object = new JSONObject(s);
                    if ("0000".equals(object.optString("code"))) {
                        result.accept(true, object);
                    } else {
                        String message = object.optString("message");
                        result.accept(false, new JSONObject().put("message", message.isEmpty() ? failText : message));
                    }
                }, throwable -> {
                    view.hideLoadingDialog();
                    result.accept(false, new JSONObject().put("message", failText));
                });
    }

    @Override
    public void getVerifyCode(String strPhone, String strEmsType) {
        request(dataSource.getCode(strPhone, strEmsType), "验证码发送失败",
                (ok, object) -> view.showVerifyCode(ok, ok ? "" : object.optString("message")));
    }

    @Override
    public void getVerifyCodeForWallet() {
        request(dataSource.getVerifyCodeForWallet(), "验证码发送失败",
                (ok, object) -> view.onGetVerifyCodeForWalletResult(ok, ok ? "" : object.optString("message")));
    }

    @Override
    public void verifyCodeForWallet(String verifyCode) {
        request(dataSource.verifyCodeForWallet(verifyCode), "验证码错误",
                (ok, object) -> view.onVerifyWalletCodeResult(ok, ok ? "" : object.optString("message")));
    }

    /** Checks the code sent to the phone; success hands the code on in place of a message. */
    @Override
    public void verifyPhoneCode(String userPhone, String verifyCode) {
        request(dataSource.checkVerificationCode(userPhone, verifyCode), "验证码错误",
                (ok, object) -> view.onPhoneVerifyStatus(ok, userPhone, ok ? verifyCode : object.optString("message")));
    }

    /** Sends a code to the new phone (verifyCode) of the user of userPhone, with the face check key. */
    @Override
    public void getNewPhoneVerifyCode(String userPhone, String verifyCode, String token) {
        request(dataSource.getNewPhoneVerifyCode(userPhone, verifyCode, token), "验证码发送失败",
                (ok, object) -> view.showVerifyCode(ok, ok ? "" : object.optString("message")));
    }

    /** Checks the code of a phone that is to be registered (strPwd carries the invite code). */
    @Override
    public void doRegister(String strPhone, String strCode, String strPwd) {
        request(dataSource.doRegister(strPhone, strCode, strPwd), "验证码错误",
                (ok, object) -> view.handleRegister(ok, ok ? "" : object.optString("message")));
    }

    /** Logs in with the code sent to the phone. */
    @Override
    public void doLogin(String strPhone, String strCode, String strPwd) {
        request(dataSource.quicklyLogin(strPhone, strCode), "登录失败", (ok, object) -> {
            if (ok) {
                LoginUtil.getInstance().doLogin(object, false, null);
            }
            view.handleLogin(ok, strPhone, ok ? "" : object.optString("message"));
        });
    }

    /**
     * Binds the WeChat account of the map (openId, nickName, vxHeadImgUrl, unionId) to the phone
     * of the map (mobile, verifyCode), which logs that user in.
     */
    @Override
    public void bindWeChat(ArrayMap<String, String> arrayMap) {
        arrayMap.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        Observable<String> bind = new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.WECHAT_BIND)
                .post()
                .params(arrayMap)
                .isHaveHeader(true)
                .execute();
        request(bind, "绑定失败", (ok, object) -> {
            if (ok) {
                LoginUtil.getInstance().doLogin(object, false, null);
            }
            view.onBindWeChat(ok, ok ? "" : object.optString("message"));
        });
    }

    /** Sends the code that confirms cancelling the account of the phone. */
    @Override
    public void withdrawPhoneCode(String phone) {
        request(dataSource.getCode(phone, "withdraw"), "验证码发送失败",
                (ok, object) -> view.handleWithdraw(ok, ok ? "" : object.optString("message")));
    }
}
