/*
 * Runs the account, wallet, security-setting and binding requests for an AccountContent.View and
 * turns each server reply into one view callback. Every public method that talks to the server
 * builds one POST through ICityHttpOperation.ICityRequestBuilder, executes it, moves the result to
 * the Android main thread, reads the JSON "code" field and calls the matching view method. "0000"
 * counts as success in every handler; some other listed codes pass the server's "message" through,
 * and any other code or a transport error gets a fixed failure text. All subscriptions go into one
 * shared CompositeDisposable, so unSubscribe must be called when the view goes away, or late
 * replies still reach it. Several methods show a loading dialog first and dismiss it on both the
 * result path and the error path.
 */
package com.caldanor.icity.ib.wallet.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class AccountPresenter implements AccountContent.Presenter {
    private static String TAG = "AccountPresenter";

    /**
     * The view that receives every result. It is set only in the constructor and never reassigned;
     * hasEmailOrAuth is the only method that checks it for null, and all other callbacks assume it
     * is non-null.
     */
    private AccountContent.View mView;
    /**
     * Holds every request subscription made by this presenter. It is final and shared by all
     * methods, so one clear in unSubscribe stops callbacks from every pending request at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private static final String IS_SUCCESS = "isSuccess";
    private static final String MSG = "msg";
    /**
     * The view is kept as given; nothing is sent until one of the request methods is called.
     */
    public AccountPresenter(AccountContent.View view) {
        mView = view;
    }

    /**
     * Every request method adds its subscription to mDisposables; unSubscribe clears them, and
     * there is nothing to attach here.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear disposes every tracked subscription but leaves the container usable, unlike
        // dispose, so requests started after this call are still tracked and can be cleared again
        // later.
        mDisposables.clear();
    }

    /**
     * Loads the user's wallet info and reports success plus whether a wallet password exists.
     * getAliPayStatus sends the same request but reads the reply differently.
     */
    @Override
    public void getUserWalletInfo() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The body is an empty JSONObject rather than an ArrayMap, and the request carries the
        // login header. Retry on failure is enabled with maxRetryTimes(1).
        builder.url("https://citizen-portal.example/finance/wallet/getMyWallet").post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        // observeOn puts both consumers on the main thread so they may touch the view. If the
        // success consumer throws, for example when new JSONObject(res) rejects a malformed reply,
        // RxJava 2 passes that exception to the error consumer instead, so the view still gets a
        // failure callback.
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    // optString returns "" when "code" is absent, and that case falls to default
                    // like any unknown code.
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            WalletInfoBean walletInfoBean = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                            // hasWalletPassword is an int flag; only the value 1 counts as set. A
                            // reply with 0 gives onGetUserWalletInfo(true, false, bean): the
                            // request succeeded, but no password exists.
                            if (walletInfoBean.hasWalletPassword==1) {
                                mView.onGetUserWalletInfo(true, true, walletInfoBean);
                            } else {
                                mView.onGetUserWalletInfo(true, false, walletInfoBean);
                            }

                            break;
                        default:
                            // Any non-"0000" code reports failure with a null bean, so the view
                            // must check the first flag before using the bean.
                            mView.onGetUserWalletInfo(false, false, null);
                            break;
                    }
                }, error -> {
                    // A network or parse error is reported the same way as a failure code.
                    mView.onGetUserWalletInfo(false, false, null);
                }));
    }

    /**
     * Sets the wallet password with the login password as proof. The old value is MD5-hashed
     * through EncryptUtil, while the new value is base64-encoded and then passed through
     * AESUtils.walletEncrypt. walletAccount is not sent.
     */
    @Override
    public void setWalletPassword(String oldPassword, String newPassword, String walletAccount) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("loginPassword", EncryptUtil.md5(oldPassword));
        // getBytes uses the platform default charset, which is UTF-8 on Android, so a non-ASCII
        // password is encoded as UTF-8 bytes before base64.
        params.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(newPassword.getBytes())));
        builder.url("https://citizen-portal.example/finance/wallet/setWalletPassword").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            mView.onSetPasswordRes(true, "密码设置成功");
                            break;
                        // The codes "0612" and "2403" hand the server's own message to the view.
                        // Any other non-success code gets the fixed failure text instead.
                        case "0612":
                        case "2403":
                            mView.onSetPasswordRes(false, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onSetPasswordRes(false, "密码设置失败");
                            break;
                    }
                }, error -> {
                    // A transport or parse error shows the same fixed failure text as the default
                    // code branch.
                    mView.onSetPasswordRes(false, "密码设置失败");
                }));

    }

    /**
     * Changes an existing wallet password. Unlike setWalletPassword, both the old and the new
     * value go through base64 and then walletEncrypt. The result goes to the same onSetPasswordRes
     * callback, so the view cannot tell from the callback which of the two calls produced it.
     */
    @Override
    public void motifyWalletPassword(String oldPassword, String newPassword, String walletAccount) {


        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The old wallet password gets the same base64-then-walletEncrypt treatment as the new
        // one, not the MD5 hash used for the login password in setWalletPassword.
        params.put("oldPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(oldPassword.getBytes())));
        params.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(newPassword.getBytes())));
        builder.url("https://citizen-portal.example/finance/wallet/setWalletPassword").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            mView.onSetPasswordRes(true, "密码设置成功");
                            break;
                        case "0612":
                        case "2403":
                            mView.onSetPasswordRes(false, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onSetPasswordRes(false, "密码设置失败");
                            break;
                    }
                }, error -> {
                    mView.onSetPasswordRes(false, "密码设置失败");
                }));
    }

    /**
     * Checks the login password before the phone number is changed. The loading dialog is shown
     * before the request, and both consumers dismiss it.
     */
    @Override
    public void verifyPwd(String psd) {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The password is MD5-hashed through EncryptUtil under the key "passWord". No retry is
        // configured for this request.
        params.put("passWord", EncryptUtil.md5(psd));
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/checkPwdForModifyPhoneNo.v.2.0").post()
                .params(params)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        // The dialog is dismissed before the reply is parsed, so it closes even
                        // when a parse error then sends control to the error consumer, which
                        // dismisses it again.
                        mView.dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(res);
                        // Every non-"0000" code forwards the server's message, which is "" when
                        // the reply has no "message" field.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                mView.handleVerifyPwd(true, "密码验证通过");
                                break;
                            case "2403":
                                mView.handleVerifyPwd(false, jsonObject.optString("message"));
                                break;
                            default:
                                mView.handleVerifyPwd(false, jsonObject.optString("message"));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissLoadingDialog();
                        // On a transport or parse error the view always gets the fixed failure
                        // text, whatever the actual cause was.
                        mView.handleVerifyPwd(false, "密码输入错误");
                    }
                }));
    }

    /**
     * Has no body, so a call sends no request and triggers no view callback.
     */
    @Override
    public void doVerifyStatus() {

    }

    /**
     * Sends an SMS verification code to the given number. The number is passed as-is with no local
     * format check, and no loading dialog is shown.
     */
    @Override
    public void sendVerifyCode(String mobilePhone) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobilePhone", mobilePhone);
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/sendVerifyCodeForModifyPhoneNo.v.2.0").post()
                .params(params)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        JSONObject jsonObject = new JSONObject(res);
                        // The message is read once up front so each error branch can reuse it; it
                        // is "" if the reply has no "message".
                        String errorMsg = jsonObject.optString("message");
                        // Each listed code forwards the server's message to sendVerifyCode(false,
                        // …); only a code outside this list gets the fixed failure text.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                mView.sendVerifyCode(true, "验证码发送成功");
                                break;
                            case "2401":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2404":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "0003":
                                mView.sendVerifyCode(false, jsonObject.optString("message"));
                                break;
                            case "2201":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2608":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2609":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2001":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2002":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2209":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2204":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2216":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            case "2210":
                                mView.sendVerifyCode(false, errorMsg);
                                break;
                            // An unlisted code, or a missing code read as "", reports the fixed
                            // failure text instead of whatever the server sent.
                            default:
                                mView.sendVerifyCode(false, "验证码发送失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport or parse error reports the same fixed failure text as the
                        // default branch.
                        mView.sendVerifyCode(false, "验证码发送失败");
                    }
                }));
    }

    /**
     * Has no body; the code check for the new number happens inside sendNewPhoneVerifyCode, which
     * sends the code along with the number.
     */
    @Override
    public void checkVerifyCode(String verifyCode, String mobilePhone) {
    }

    /**
     * Submits the new phone number together with its SMS code. On success it also updates the
     * locally cached user info so that later reads see the new number.
     */
    @Override
    public void sendNewPhoneVerifyCode(String strNewPhone, String verifyCode) {

        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobilePhone", strNewPhone);
        // The parameter key is spelled "verifiCode", and the server matches on that exact key.
        params.put("verifiCode", verifyCode);
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/updatePhoneNo.v.2.0").post()
                .params(params)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        mView.dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(res);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                // The cached user bean is read from SpHelper, cast to
                                // LoginUserInfoBean, updated with the new number and written back
                                // through refreshUserInfo. This happens before the view is told,
                                // so a view that rereads the cache in its callback sees the new
                                // number.
                                LoginUserInfoBean userInfoBean = (LoginUserInfoBean) SpHelper.getInstance().getUserInfoBean();
                                userInfoBean.setPhoneNum(strNewPhone);
                                SpHelper.getInstance().refreshUserInfo(userInfoBean);
                                mView.handNewPhoneVerifyCallback(true, "手机号更换成功");
                                break;
                            // Each listed code forwards the server's message; an unlisted code
                            // falls to the fixed failure text in default.
                            case "2206":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "2208":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "2202":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "0003":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "2209":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "2210":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            case "2205":
                                mView.handNewPhoneVerifyCallback(false, jsonObject.optString("message"));
                                break;
                            default:
                                mView.handNewPhoneVerifyCallback(false, "手机号更换失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissLoadingDialog();
                        // The cached user info is left unchanged on any error, because it is
                        // updated only in the "0000" branch.
                        mView.handNewPhoneVerifyCallback(false, "手机号更换失败");
                    }
                }));

    }

    /**
     * Reads the two SMS security switches and passes them to the view as strings. It sends an
     * empty parameter map.
     */
    @Override
    public void getSecurity() {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/getSecurity.v.2.0").post()
                .params(params)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        mView.dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(res);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                // optJSONObject returns null if "data" is missing or is not an
                                // object; the two flags are then read with optString, which gives
                                // "" for an absent key.
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                mView.getSecurity(true, "设置成功", jsonData.optString("findPwByMsg"), jsonData.optString("loginByMsg"));
                                break;
                            default:
                                // On failure both flags come back as empty strings, so the view
                                // must look at the first argument, not the flag values, to see
                                // whether the read worked.
                                mView.getSecurity(false, "设置失败", "", "");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissLoadingDialog();
                        mView.getSecurity(false, "设置失败", "", "");
                    }
                }));
    }

    /**
     * Saves the two SMS security switches exactly as passed. The argument order, findPwdStatus
     * first, differs from the order the keys are put into the map below.
     */
    @Override
    public void setSecurity(String findPwdStatus, String msgLoginStatus) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("loginByMsg", msgLoginStatus);// 短信验证登录
        params.put("findPwByMsg", findPwdStatus); //短信验证找回密码
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/setSecurity.v.2.0").post()
                .params(params)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        // Only "0000" counts as saved; every other code, and any error, reports
                        // the same fixed failure text.
                        JSONObject jsonObject = new JSONObject(res);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                mView.setSecurity(true, "设置成功");
                                break;
                            default:
                                mView.setSecurity(false, "设置失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.setSecurity(false, "设置失败");
                    }
                }));

    }
    /**
     * Asks whether an email address is bound. requestCode is passed back unchanged on every path,
     * so the caller can tell which of its requests this reply answers.
     */
    @Override
    public void checkBindMail(int requestCode) {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url("https://citizen-portal.example/usercenter/user/getEmailBindInfo.v.2.0").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            mView.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(res);
                            switch (jsonObject.optString("code")) {
                                case "0000":
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // hasEmail is compared as the string "1", so a numeric 1 in
                                    // the JSON also matches, because optString converts it to "1".
                                    String isBinded = data.optString("hasEmail");
                                    if (isBinded.equals("1")) {
                                        String mail = data.optString("email");
                                        mView.onCheckBindMail(requestCode, true, true, mail);
                                    } else {
                                        // Request succeeded but no email is bound: the email
                                        // argument is null here, whereas the failure-code branch
                                        // below passes "".
                                        mView.onCheckBindMail(requestCode, true, false, null);
                                    }
                                    break;
                                default:
                                    mView.onCheckBindMail(requestCode, false, false, "");
                                    break;
                            }
                        }
                        , error -> {
                            mView.dismissLoadingDialog();
                            // On error the fourth argument carries the exception message, which
                            // can be null, instead of an email address.
                            mView.onCheckBindMail(requestCode, false, false, error.getMessage());
                        }));

    }

    /**
     * Sends an email verification code for recovering the wallet password. The "type" value is
     * fixed, so this method always requests that one purpose.
     */
    @Override
    public void sendMailVerifyCode(String email) {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "findWalletPassword");
        params.put("email", email);
        builder.url("https://citizen-portal.example/usercenter/user/sendEmailVerificationCode.v.2.0").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            mView.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(res);
                            switch (jsonObject.optString("code")) {
                                case "0000":
                                    mView.onSendMailRes(true, "邮件验证码发送成功");
                                    break;
                                // Each listed code forwards the server's message; any other code
                                // gets the fixed failure text.
                                case "2603":
                                case "2604":
                                case "2605":
                                case "2607":
                                case "2208":
                                case "0003":
                                    mView.onSendMailRes(false, jsonObject.optString("message"));
                                    break;
                                default:
                                    mView.onSendMailRes(false, "邮件验证码发送失败");
                                    break;
                            }
                        }
                        , error -> {
                            mView.dismissLoadingDialog();
                            mView.onSendMailRes(false, "邮件验证码发送失败");
                        }));
    }
    /**
     * Resets the wallet password without the old one. The new value is encoded the same way as the
     * new password in setWalletPassword; walletAccount is not sent.
     */
    @Override
    public void resetWalletPassword(String password, String walletAccount) {

        mView.showLoadingDialog();
        ArrayMap<String ,String> params = new ArrayMap<>();
        params.put("newPassword",AESUtils.walletEncrypt(EncryptUtil.base64Encode(password.getBytes())));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://citizen-portal.example/finance/wallet/resetWalletPassword").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        mView.dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(res);
                        // Only "0000" counts as success; the server's message is never shown on
                        // this path.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                mView.onResetWalletPassword(true, "重置钱包密码成功");
                                break;
                            default:
                                mView.onResetWalletPassword(false, "重置钱包密码失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissLoadingDialog();
                        mView.onResetWalletPassword(false, "重置钱包密码失败");
                    }
                }));
    }

    /**
     * Asks whether a login password is set and reports the answer through settedSecret.
     * isSettedSeceret sends the same request but reports through settedSecret2.
     */
    @Override
    public void isSetedSecret() {

        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/isPwdSet").post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        JSONObject jsonObject = new JSONObject(res);
                        switch (jsonObject.optString("code")) {
                        case "0000":
                            // optBoolean gives false when "data" is absent, and it also accepts
                            // the strings "true" and "false". The view therefore sees false both
                            // for "not set" and for a missing field.
                            boolean data = jsonObject.optBoolean("data");
                            mView.settedSecret(data, "");
                            break;
                            default:
                                // Any non-success code is reported as not set, with the fixed text
                                // as the message.
                                mView.settedSecret(false,"未设置");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.settedSecret(false,"未设置");
                    }
                }));
    }

    /**
     * Sends nothing; it only forwards requestCode to the view, and does so only when the view is
     * non-null.
     */
    @Override
    public void hasEmailOrAuth(int requestCode) {
        if(mView!=null){
            mView.hasEmailOrAuth(requestCode);
        }
    }

    /**
     * Unbinds the payment account after a password check. The password is only base64-encoded
     * here, with no walletEncrypt step, unlike the wallet-password methods above.
     */
    @Override
    public void unbindAliPay(String password) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("inputPassword", EncryptUtil.base64Encode(password.getBytes()));
        builder.url("https://citizen-portal.example/finance/wallet/unbound").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            mView.onUnbindAlipay(true, "解绑支付宝成功");
                            break;
                        // Code "0601" forwards the server's message; other failures get the fixed
                        // text.
                        case "0601":
                            mView.onUnbindAlipay(false, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onUnbindAlipay(false, "解绑支付宝失败");
                            break;
                    }
                }, throwable -> {
                    // The stack trace is printed before the view is told, so the error shows in
                    // the log as well as in the UI.
                    throwable.printStackTrace();
                    mView.onUnbindAlipay(false, "解绑支付宝失败");
                }));
    }

    /**
     * Fetches the data needed to start payment-account authorisation and parses "data" into an
     * AlipayInfo for the view.
     */
    @Override
    public void getAlipayKeyInfo() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://citizen-portal.example/finance/alipayAuth/getAlipayAuthInfo").post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            // FastJsonUtils maps the "data" string onto AlipayInfo; optString
                            // yields "" if "data" is absent.
                            AlipayInfo alipayInfo = FastJsonUtils.getObject(jsonObject.optString("data"), AlipayInfo.class);
                            mView.onGetAliPayInfo(true, alipayInfo, "获取支付宝信息成功");
                            break;
                        default:
                            // On failure the view gets a null AlipayInfo, so it must check the
                            // first flag before using it.
                            mView.onGetAliPayInfo(false, null, "获取支付宝信息失败");
                            break;
                    }
                }, error -> {
                    error.printStackTrace();
                    mView.onGetAliPayInfo(false, null, "获取支付宝信息失败");
                }));
    }

    /**
     * Has no body; the authorisation step starts from the view, and its resulting authCode comes
     * back in through saveAlipayInfo.
     */
    @Override
    public void authAliPay(AlipayInfo alipayInfo) {
    }

    /**
     * Sends the authCode from the authorisation step. On success the reply's "data" is parsed as
     * the updated WalletInfoBean.
     */
    @Override
    public void saveAlipayInfo(String authCode) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("authCode", authCode);
        builder.url("https://citizen-portal.example/finance/alipayAuth/authUser").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            WalletInfoBean walletInfoBean = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                            mView.onSaveAlipayInfo(true, walletInfoBean,"绑定支付宝成功");
                            break;
                        // The three listed codes forward the server's message with a null bean.
                        case "0609":
                        case "0610":
                        case "0611":
                            mView.onSaveAlipayInfo(false, null, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onSaveAlipayInfo(false, null, "保存支付宝用户信息失败");
                            break;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // A transport or parse error uses a different fixed text from the unknown-code
                    // branch above.
                    mView.onSaveAlipayInfo(false, null, "绑定支付宝失败");
                }));
    }

    /**
     * Sends the same wallet-info request as getUserWalletInfo, but reports the binding state
     * instead.
     */
    @Override
    public void getAliPayStatus() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://citizen-portal.example/finance/wallet/getMyWallet").post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    switch (jsonObject.optString("code")) {
                        case "0000":
                            WalletInfoBean walletInfoBean = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                            // Arguments are (bound, hasPassword, requestOk). With alipayBinding 0
                            // and hasWalletPassword 1 the call is onGetAliPayStatus(false, true,
                            // true).
                            if (walletInfoBean.alipayBinding==1) {
                                mView.onGetAliPayStatus(true, walletInfoBean.hasWalletPassword==1, true);
                            } else {
                                mView.onGetAliPayStatus(false, walletInfoBean.hasWalletPassword==1, true);
                            }

                            break;
                        default:
                            // requestOk is false only here and in the error branch, so the view
                            // can tell a failed request from an unbound account.
                            mView.onGetAliPayStatus(false, false, false);
                            break;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mView.onGetAliPayStatus(false, false, false);
                }));
    }


    /**
     * Sends the same request as isSetedSecret but answers through settedSecret2.
     */
    @Override
    public void isSettedSeceret() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/user/isPwdSet").post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        JSONObject jsonObject = new JSONObject(res);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                // Same optBoolean rule as in isSetedSecret: an absent or
                                // unparseable "data" reads as false.
                                boolean data = jsonObject.optBoolean("data");
                                mView.settedSecret2(data, "");
                                break;
                            default:
                                mView.settedSecret2(false,"");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.settedSecret2(false,"aa");
                    }
                }));
    }

    /**
     * Binds a login account using four fields from the caller. Each value is stored as given, and
     * the nickname goes under the key "nickName".
     */
    @Override
    public void bindWechat(String openId, String nickname, String vxHeadImgUrl, String unionId) {


        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("openId",openId);
        params.put("nickName",nickname);
        params.put("vxHeadImgUrl",vxHeadImgUrl);
        params.put("unionId",unionId);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/wechat/bindForLoginStatus").post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    // TextUtils.equals is null-safe, and optString never returns null, so a
                    // missing code simply fails this test.
                    if(TextUtils.equals("0000",jsonObject.optString("code"))){
                        mView.onBindWechat(true,"");
                    }else if(TextUtils.equals("0003",jsonObject.optString("code")) || TextUtils.equals("0009",jsonObject.optString("code"))){
                        String message = jsonObject.optString("message");
                        mView.onBindWechat(false,TextUtils.isEmpty(message)?"人气太旺了":message);
                    }else {
                        mView.onBindWechat(false,"人气太旺了");
                    }

                }, error -> {
                    // Errors and unknown codes both show the fixed text.
                    mView.onBindWechat(false,"人气太旺了");
                }));

    }

    /**
     * Asks whether the login account is bound and passes the boolean "data" to the view. Every
     * path other than "0000" reports false.
     */
    @Override
    public void updateWechat() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/wechat/isBinded").post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    if(TextUtils.equals("0000",jsonObject.optString("code"))){
                        // optBoolean yields false if "data" is missing, so a success reply without
                        // the field also reads as not bound.
                        boolean data = jsonObject.optBoolean("data");
                        mView.onUpdateWechat(data);
                    }else if(TextUtils.equals("0003",jsonObject.optString("code"))){
                        mView.onUpdateWechat(false);
                    }else {
                        mView.onUpdateWechat(false);
                    }

                }, error -> {
                    mView.onUpdateWechat(false);
                }));


    }

    /**
     * Unbinds the login account; the view gets true only for "0000" and false for any other code
     * or error.
     */
    @Override
    public void unbindWechat() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.url("https://citizen-portal.example/usercenter/wechat/unBindForLoginStatus").post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject jsonObject = new JSONObject(res);
                    if(TextUtils.equals("0000",jsonObject.optString("code"))){
                        mView.onUnBindWechat(true);
                    }else {
                        mView.onUnBindWechat(false);
                    }
                }, error -> {
                    mView.onUnBindWechat(false);
                }));


    }

    /**
     * Has no body, so a call sends no request and triggers no view callback.
     */
    @Override
    public void onBindedWechat() {
    }

    /**
     * Sends the same request as checkBindMail but reports through onGetEmail, with no requestCode
     * and no separate "bound" flag.
     */
    @Override
    public void getEmail() {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url("https://citizen-portal.example/usercenter/user/getEmailBindInfo.v.2.0").post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        mDisposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            mView.dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(res);
                            switch (jsonObject.optString("code")) {
                                case "0000":
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String isBinded = data.optString("hasEmail");
                                    if (isBinded.equals("1")) {
                                        String mail = data.optString("email");
                                        // Request succeeded and an email is bound: the second
                                        // argument is that address.
                                        mView.onGetEmail(true,mail);
                                    } else {
                                        // Request succeeded but no email is bound, so the address
                                        // is null. A failure code instead gives "", and an error
                                        // gives the exception message, which may itself be null.
                                        // Only the first argument separates success from failure.
                                        mView.onGetEmail(true,null);
                                    }
                                    break;
                                default:
                                    mView.onGetEmail(false,"");
                                    break;
                            }
                        }
                        , error -> {
                            mView.dismissLoadingDialog();
                            mView.onGetEmail(false,error.getMessage());
                        }));
    }

    /**
     * Sets the wallet password through the V1 request with only the new password. No retry is
     * configured and no loading dialog is shown.
     */
    @Override
    public void setWalletPsdV1(String password) {
        // The map is sized for its single entry.
        ArrayMap<String ,String> params = new ArrayMap<>(1);
        params.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(password.getBytes())));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposables.add(builder.url("https://citizen-portal.example/finance/wallet/setWalletPasswordV1").post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        JSONObject jsonObject = new JSONObject(res);
                        // Both fields are read once; each is "" when absent.
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        switch (code) {
                            case "0000":
                                // Success passes a null message, so the view should not display
                                // the second argument on success.
                                mView.onSetWalletPsdV1Result(true,null);
                                break;
                            // Code "0003" forwards the server's message; any other code, and any
                            // error, shows the fixed retry text.
                            case "0003":
                                mView.onSetWalletPsdV1Result(false, message);
                                break;
                            default:
                                mView.onSetWalletPsdV1Result(false, "人气太旺了，请重试");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onSetWalletPsdV1Result(false, "人气太旺了，请重试");
                    }
                }));
    }
}
