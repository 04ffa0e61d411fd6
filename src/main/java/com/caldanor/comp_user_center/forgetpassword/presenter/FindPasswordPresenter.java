/*
 * Runs the forgotten-password and phone-change flows for its view. Each public method shows the
 * view's loading dialog and posts a form to a user-center endpoint, through ICityHttpOperation or,
 * for the SMS code, LoginRemoteDataSource. It then turns the reply's JSON "code" field into
 * exactly one view callback. Every reply is observed on the Android main thread, so all view calls
 * happen there. The presenter holds only the view and enforces no call order. The values it hands
 * back (resolved phone, confirmed code, face token, check token) are what the view supplies to the
 * next call, ending in one of the two resetPassword overloads.
 */
package com.caldanor.comp_user_center.forgetpassword.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginRemoteDataSource;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UnLoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * Most callbacks share one shape: a success flag, then a String slot that holds data on success (a
 * phone number, email, code or token) and a message to show on failure. The receiving view must
 * read the slot according to the flag. Failures with a listed server code forward the server's
 * "message"; unlisted codes and transport errors use fixed Chinese texts.
 */
public class FindPasswordPresenter implements FindPasswordContract.Presenter {

    /**
     * The only state, assigned once in the constructor and read by every main-thread callback. A
     * request that completes therefore always reports to this same view.
     */
    private FindPasswordContract.View view;

    /**
     * There is no setter, so a presenter stays tied to the view it was built with for its whole
     * lifetime.
     */
    public FindPasswordPresenter(FindPasswordContract.View view){
        this.view = view;
    }

    /**
     * Asks the server to email a find-password code to the address, with type "findPassword". The
     * dialog is hidden before the reply is examined, so it closes on every outcome. Code 0000
     * reports success with a fixed text. The six listed codes forward the server's message, and
     * any other code or a transport error reports a fixed failure text.
     */
    @Override
    public void sendCodeToMail(String email){
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "findPassword");
        params.put("email", email);
        // retryWhenFailed with maxRetryTimes(1) allows one retry. Most requests here use the same
        // setting; getNewPhoneCode allows three, and the two face-check calls set none.
        builder.url("https://usercenter.example/usercenter/user/sendEmailVerificationCode.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                view.hideLoadingDialog();
                JSONObject object = new JSONObject(response);
                // optString yields an empty string when "code" is missing, and that empty value
                // falls through to the default failure branch.
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        view.onSendMailRes(true, "邮件验证码发送成功");
                        break;
                    case "0003":
                    case "2208":
                    case "2603":
                    case "2604":
                    case "2605":
                    case "2607":
                        view.onSendMailRes(false, object.optString("message"));
                        break;
                    default:
                        view.onSendMailRes(false, "邮件验证码发送失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.onSendMailRes(false, "邮件验证码发送失败");
            }
        });
    }



    /**
     * Requests an SMS code for the find-password purpose through the shared LoginRemoteDataSource.
     * On success onGetCode receives the mobile number itself. On failure the same slot carries
     * either the server message (for the ten listed codes) or a fixed text. On the reply path the
     * dialog is hidden only after the view has been told, unlike sendCodeToMail.
     */
    @Override
    public void getVerifyCode(String mobile) {
        view.showLoadingDialog();
        LoginRemoteDataSource.getInstance().getCode(mobile, "findPassword").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        view.onGetCode(true, mobile);
                        break;
                    case "2001":
                    case "2002":
                    case "2201":
                    case "2204":
                    case "2209":
                    case "2210":
                    case "2608":
                    case "2609":
                    case "2401":
                    case "2404":
                        view.onGetCode(false, object.optString("message"));
                        break;
                    default:
                        view.onGetCode(false, "验证码发送失败");
                        break;
                }
                view.hideLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.onGetCode(false, "验证码发送失败");
            }
        });
    }

    /**
     * Classifies the typed account by length alone. Exactly 11 characters is taken as a phone
     * number and answered at once with no request: an 11-character account gives
     * onShowSendVerify(false, true, account). Any other length is sent to the server as a city
     * account to look up its bound phone number.
     */
    @Override
    public void checkPhoneOrCode(String account){
        view.showLoadingDialog();
        if(account.length() == 11){
            //account is a mobile phone number
            view.hideLoadingDialog();
            view.onShowSendVerify(false, true, account);
        }else{
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("cityAccount", account);
            builder.url("https://usercenter.example/usercenter/user/getMobilePhoneByCityAccount").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
            builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    // In the lookup branches the first flag is always true, meaning a lookup was
                    // attempted. The second flag is true only when a non-empty phone number came
                    // back, and that number then replaces the account. A non-0000 code, an empty
                    // data field or a transport error all fall back to the original account with
                    // the second flag false.
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    if(TextUtils.equals("0000", code)){
                        String realPhoneNum = object.optString("data");
                        if(!TextUtils.isEmpty(realPhoneNum)) {
                            view.onShowSendVerify(true, true, realPhoneNum);
                        }else{
                            //account is a city account
                            view.onShowSendVerify(true, false, account);
                        }
                    }else{
                        view.onShowSendVerify(true, false, account);
                    }
                    view.hideLoadingDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    view.hideLoadingDialog();
                    //account is a city account
                    view.onShowSendVerify(true, false, account);
                }
            });
        }
    }

    /**
     * Looks up whether the phone or city account has an email bound. The failures reach
     * showEmail(false, …) with different second arguments, so the view can tell them apart. It
     * gets null when the server reports no bound email, an empty string for any non-0000 code, and
     * a network hint when the transport fails.
     */
    @Override
    public void getBindedEmail(String mobile) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityCountOrphoneNo", mobile);
        builder.url("https://usercenter.example/usercenter/user/getEmailBindInfo.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                if(TextUtils.equals("0000", code)){
                    JSONObject data = object.optJSONObject("data");
                    // hasEmail is compared as the string "1". optString also turns a JSON number 1
                    // into "1", so either form counts as bound.
                    String hasEmail = data.optString("hasEmail");
                    if(TextUtils.equals(hasEmail, "1")) {
                        String email = data.optString("email");
                        view.showEmail(true, email);
                    }else{
                        view.showEmail(false, null);
                    }
                }else{
                    view.showEmail(false, "");
                }
                view.hideLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.showEmail(false, "获取账号信息失败,请检查网络");
            }
        });
    }

    /**
     * Checks an SMS code against the find-password-by-message endpoint and reports through
     * onCheckVerifyCode. The dialog is hidden first. 0000 reports success with a fixed text, the
     * seven listed codes forward the server message, and anything else, including a transport
     * error, reports a fixed wrong-code text.
     */
    @Override
    public void verifyCode(String mobile, String verifycode) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifycode);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example/usercenter/user/checkVerifyCodeForFindPwdByMsg.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                view.hideLoadingDialog();
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        view.onCheckVerifyCode(true, "验证码正确");
                        break;
                    case "2001":
                    case "2202":
                    case "2205":
                    case "2206":
                    case "2208":
                    case "2213":
                    case "2401":
                        view.onCheckVerifyCode(false, object.optString("message"));
                        break;
                    default:
                        view.onCheckVerifyCode(false, "验证码错误");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.onCheckVerifyCode(false, "验证码错误");
            }
        });

    }


    /**
     * Checks an SMS code against the general verification endpoint. The reply code is first mapped
     * to a status: 0000 becomes 0, the codes 2202, 2205, 2206, 2208 and 2213 become 1 to 5, and
     * any other code stays -1. On success the third argument is the verify code just confirmed
     * rather than a message, so the view gets back the exact code that passed.
     */
    @Override
    public void verifyPhoneCode(String phoneNum, String verifyCode) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", phoneNum);
        params.put("verifyCode", verifyCode);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example/usercenter/user/checkVerificationCode.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                // Read before the status is known. For an unlisted code with no "message" field,
                // the failure callback receives an empty string.
                String message = object.optString("message");
                int status = -1;
                switch (code) {
                    case "0000":
                        status = 0;
                        break;
                    case "2202":
                        status = 1;
                        break;
                    case "2205":
                        status = 2;
                        break;
                    case "2206":
                        status = 3;
                        break;
                    case "2208":
                        status = 4;
                        break;
                    case "2213":
                        status = 5;
                        break;
                    default:
                        break;
                }
                // Both inner branches make the same call, so a listed error such as 2205 (status
                // 2) and an unknown code (status -1) reach the view identically, each with the
                // server message.
                if(status != 0){
                    switch (status){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            view.onPhoneVerifyStatus(false, phoneNum, message);
                            break;
                        default:
                            view.onPhoneVerifyStatus(false, phoneNum, message);
                            break;
                    }
                }else{
                    view.onPhoneVerifyStatus(true, phoneNum, verifyCode);
                }
                view.hideLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.onPhoneVerifyStatus(false, phoneNum, "验证码错误");
            }
        });
    }

    /**
     * Resets the password of the account bound to mobile. The first argument of onResetPassword is
     * false on every path of this overload. The five-argument overload sets it to true on success,
     * which lets the view tell the two flows apart.
     */
    @Override
    public void resetPassword(final String mobile, final String password, String verifycode) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        // The password is passed through EncryptUtil.md5 before it is placed in the form, and only
        // that result is sent.
        params.put("passWord", EncryptUtil.md5(password));
        // The device id stored under "DEVICE_ID" in SpHelper is sent as deviceToken. If that
        // preference was never written, the request still goes out with whatever
        // readStringPreference returns.
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("msgVerificationCode", verifycode);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example/usercenter/user/reSetPassword.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                view.hideLoadingDialog();
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        // On 0000 the data string is parsed into LoginBean, and only scope "login"
                        // changes the stored session. With no user logged in, LoginUtil logs in
                        // from the whole response using the view context. With a user logged in,
                        // that user is logged out first and the logged-out bean is saved through
                        // refreshUserInfo. Only then does doLogin run on the response, without a
                        // context.
                        String data = object.optString("data");
                        LoginBean bean = FastJsonUtils.getObject(data, LoginBean.class);
                        if(TextUtils.equals("login", bean.scope)){
                            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                            if (!userInfoBean.isLogin()) {
                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                            } else {
                                UnLoginUserInfoBean unLoginUserInfoBean = null;
                                if(userInfoBean instanceof AuthUserInfoBean){
                                    unLoginUserInfoBean = ((AuthUserInfoBean) userInfoBean).logout();
                                }else if(userInfoBean instanceof LoginUserInfoBean){
                                    unLoginUserInfoBean = ((LoginUserInfoBean) userInfoBean).logout();
                                }
                                // logout is only reached for AuthUserInfoBean or
                                // LoginUserInfoBean. For any other logged-in bean the callback
                                // returns here, and onResetPassword is never called, although the
                                // dialog was already hidden above.
                                if(unLoginUserInfoBean == null){
                                    return ;
                                }
                                SpHelper.getInstance().refreshUserInfo(unLoginUserInfoBean);
                                LoginUtil.getInstance().doLogin(object, false, "");
                            }
                            view.onResetPassword(false, true, "重置密码成功");
                        }else{
                            // Any scope other than "login" leaves the stored session untouched and
                            // still reports success to the view.
                            LogProxy.e("AAA", "accept: -----------------》登录状态下 忘记密码");
                            view.onResetPassword(false, true, "重置密码成功");
                        }
                        break;
                    // These seven codes forward the server's message. Every other code gets a
                    // fixed failure text.
                    case "2001":
                    case "2101":
                    case "2202":
                    case "2205":
                    case "2206":
                    case "2208":
                    case "2213":
                        view.onResetPassword(false, false, object.optString("message"));
                        break;
                    default:
                        view.onResetPassword(false, false, "重置密码失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The stack trace is printed before the view is told. Every transport failure
                // reaches the view with the same fixed text.
                throwable.printStackTrace();
                view.hideLoadingDialog();
                view.onResetPassword(false, false, "重置密码失败");
            }
        });
    }

    /**
     * Changes the phone number and the password in one request. It is authorised by the old phone,
     * the SMS code sent to the new phone and the face-check key. Reply handling mirrors the
     * three-argument overload with two differences. Success reports true as the first argument.
     * The logged-in branch does not save the logged-out bean through refreshUserInfo, and it
     * passes the view context to doLogin.
     */
    @Override
    public void resetPassword(String newPhone, String newPassword, String verifyCode, String oldPhone, String faceToken) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("newPhoneNo", newPhone);
        // As in the other overload, only the EncryptUtil.md5 result of the new password leaves the
        // device.
        params.put("newPwd", EncryptUtil.md5(newPassword));
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("oldPhoneNo", oldPhone);
        params.put("msgCode", verifyCode);
        params.put("faceCheckKey", faceToken);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example/usercenter/user/resetPhoneNoAndPwd").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                view.hideLoadingDialog();
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        String data = object.optString("data");
                        LoginBean bean = FastJsonUtils.getObject(data, LoginBean.class);
                        if(TextUtils.equals("login", bean.scope)){
                            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                            if (!userInfoBean.isLogin()) {
                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                            } else {
                                UnLoginUserInfoBean unLoginUserInfoBean = null;
                                if(userInfoBean instanceof AuthUserInfoBean){
                                    unLoginUserInfoBean = ((AuthUserInfoBean) userInfoBean).logout();
                                }else if(userInfoBean instanceof LoginUserInfoBean){
                                    unLoginUserInfoBean = ((LoginUserInfoBean) userInfoBean).logout();
                                }
                                // As above, a stored user of another type ends the callback here
                                // with no onResetPassword call, after the dialog has already been
                                // hidden.
                                if(unLoginUserInfoBean == null){
                                    return ;
                                }
                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                            }
                            view.onResetPassword(true, true, "重置密码成功");
                        }else{
                            view.onResetPassword(true, true, "重置密码成功");
                        }
                        break;
                    case "2001":
                    case "2101":
                    case "2202":
                    case "2205":
                    case "2206":
                    case "2208":
                    case "2213":
                        view.onResetPassword(false, false, object.optString("message"));
                        break;
                    default:
                        view.onResetPassword(false, false, "重置密码失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.hideLoadingDialog();
                view.onResetPassword(false, false, "重置密码失败");
            }
        });
    }

    /**
     * Asks for an SMS code to the new phone, sending the old phone, the face-check key and a fixed
     * SmsCityCode. On success the view gets the old phone, new phone and face token back, the same
     * values the five-argument resetPassword takes. On failure both phone slots are empty, and the
     * fourth slot, which holds the face token on success, holds a message instead.
     */
    @Override
    public void getNewPhoneCode(String newPhone, String oldPhone, String faceToken) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("oldPhoneNo", oldPhone);
        params.put("newPhoneNo", newPhone);
        params.put("faceCheckKey", faceToken);
        params.put("SmsCityCode", "230800");
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // This is the only request here allowed up to three retries.
        builder.url("https://usercenter.example/usercenter/user/getMsgCodeForCheckNewPhoneNo").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(3);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                String message = object.optString("message");
                switch (code) {
                    case "0000":
                        view.onGetNewPhoneVerifyCode(true, oldPhone, newPhone, faceToken);
                        break;
                    case "2001":
                    case "2002":
                    case "2201":
                    case "2204":
                    case "2209":
                    case "2210":
                    case "2608":
                    case "2609":
                    case "2401":
                    case "2404":
                        view.onGetNewPhoneVerifyCode(false, "", "",  message);
                        break;
                    default:
                        view.onGetNewPhoneVerifyCode(false,"","", "获取验证码失败");
                        break;
                }
                view.hideLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onGetNewPhoneVerifyCode(false, "", "","获取验证码失败");
                view.hideLoadingDialog();
            }
        });
    }


    /**
     * Asks whether the phone's user is real-name verified and has an email bound. type, verifyCode
     * and phone are never sent; they are echoed back unchanged so the view can continue where it
     * left off. The second argument of isNamedOrEmailed encodes email binding as a string. It is
     * "Yse" when bound on 0000, "No" for code 2001, and empty for every other outcome, including
     * transport errors.
     */
    @Override
    public void getNamedOrEmailedStatus(final int type, final String phone, final String verifyCode) {
        view.showLoadingDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobilePhone", phone);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example/usercenter/user/isUserRealNameAndBindingEmail").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                view.hideLoadingDialog();
                JSONObject object = new JSONObject(response);
                String code = object.optString("code");
                switch (code){
                    case "0000":
                        String data = object.optString("data");
                        // The data field is a string holding JSON, so it is parsed a second time
                        // here. The optBoolean reads default to false when a key is missing.
                        JSONObject dataObject = new JSONObject(data);
                        boolean isRealName = dataObject.optBoolean("isRealName");
                        boolean isBindingEmail = dataObject.optBoolean("isBindingEmail");
                        if(isRealName){
                            // Unlike the optional reads around it, getString throws if
                            // realNameInfo is absent while isRealName is true. The inner string is
                            // parsed again to pull out the name and ID card.
                            String realNameInfo = dataObject.getString("realNameInfo");
                            JSONObject realNameObject = new JSONObject(realNameInfo);
                            view.isNamedOrEmailed(true, isBindingEmail ? "Yse" : "", type, verifyCode, phone, realNameObject.optString("realName"), realNameObject.optString("idCard"));
                        }else{
                            // Without real-name verification, the name and ID card slots are
                            // always empty strings, but the email flag is still reported.
                            view.isNamedOrEmailed(false, isBindingEmail ? "Yse" : "", type, verifyCode, phone, "", "");
                        }
                        break;
                    case "2001":
                        view.isNamedOrEmailed(false, "No", type, verifyCode, phone, "", "");
                        break;
                    case "2101":
                    case "2202":
                    case "2205":
                    case "2206":
                    case "2208":
                    case "2213":
                        view.isNamedOrEmailed(false, "", type, verifyCode, phone, "", "");
                        break;
                    default:
                        view.isNamedOrEmailed(false, "", type, verifyCode, phone, "", "");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.hideLoadingDialog();
                view.isNamedOrEmailed(false, "", type, verifyCode, phone, "", "");
            }
        });
    }

    /**
     * Fetches a face-check token for the given real name and ID card. type, phone and checkToken
     * are not sent; they are only handed back to onGetFaceToken. On 0000 with a non-empty
     * biz_token the view gets the token, and the method returns without hiding the loading dialog.
     * confirmFace never shows a dialog but hides it in each of its outcomes.
     */
    @Override
    public void getFaceToken(int type, String checkToken, String phone, final String name, final String idCard) {
        view.showLoadingDialog();
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("realName", name);
        requestParams.put("idCard", idCard);
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://usercenter.example/usercenter/user/getTokenForFaceCheck")
                .params(requestParams)
                .isHaveHeader(true)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    // data may be absent on error replies. It is only dereferenced inside the 0000
                    // branch. code is read with getString here, which throws on a missing field
                    // instead of yielding an empty string.
                    JSONObject data = object.optJSONObject("data");
                    String code = object.getString("code");
                    if("0000".equals(code)){
                        String faceToken = data.getString("biz_token");
                        if(!TextUtils.isEmpty(faceToken)) {
                            view.onGetFaceToken(true, type, phone, faceToken, checkToken);
                            return;
                        }
                    }
                    // Reached for any non-0000 code and for a 0000 reply with an empty biz_token.
                    // In the latter case getErrorTip receives "0000", which is unlisted and falls
                    // to its generic text. A transport error instead gives the view an empty tip.
                    String tip = getErrorTip(object, code);
                    view.hideLoadingDialog();
                    view.onGetFaceToken(false, type, phone, tip, checkToken);
                }, throwable -> {
                    view.hideLoadingDialog();
                    view.onGetFaceToken(false, type, phone, "", checkToken);
                });
    }

    /**
     * Submits the face-check result for the phone: the biz token obtained by getFaceToken and the
     * liveness data string. On 0000 the server's data string goes to onFaceConfirmed in the same
     * slot that carries the tip on failure. type and checkToken pass through untouched. No retry
     * is configured.
     */
    @Override
    public void confirmFace(int type, String phone, String bizToken, String meglvebizToken, final String checkToken) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobilePhone", phone);
        params.put("biz_token", bizToken);
        params.put("meglive_data", meglvebizToken);
        builder.url("https://usercenter.example/usercenter/user/faceCheckForPwd").post().params(params).isHaveHeader(true)
                .execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            if("0000".equals(code)){
                String data = object.optString("data");
                view.hideLoadingDialog();
                view.onFaceConfirmed(true, type, phone, data, checkToken);
            }else{
                String tip = getErrorTip(object, code);
                view.hideLoadingDialog();
                view.onFaceConfirmed(false, type, phone,tip, checkToken);
            }
        }, throwable -> {
            view.hideLoadingDialog();
            view.onFaceConfirmed(false, type, phone, "", checkToken);
        });
    }

    /**
     * Turns a face-check error code into text for the view. Codes 2411, 2412, 2413, 2418 and 1100
     * use the server's own message, which is empty if the reply has none. The other listed codes
     * map to fixed Chinese texts. Anything unlisted, including an empty code or "0000", gets a
     * generic try-again-later text.
     */
    private String getErrorTip(JSONObject object, String code){
        String tip;
        switch (code){
            case "2000":tip = "认证失败，请调节光线和角度后重试";break;
            case "2412":
            case "2411":
            case "2418":
            case "2413":
            case "1100":tip = object.optString("message");break;
            case "3000":tip = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";break;
            case "4100":tip = "认证失败，请确保是本人操作";break;
            case "4200":tip = "认证失败，请检查APP的手机权限";break;
            case "6000":tip = "认证失败，好像网络有点儿问题";break;
            case "9000":tip = "认证失败，操作超时";break;
            case "400":tip = "认证失败，请重试或联系客服";break;
            case "404":tip = "抱歉，请重试";break;
            case "403":tip = "抱歉，发生一点儿问题，请重试或联系客服";break;
            case "429":tip = "抱歉，刚才有点儿忙没收到，请重试一下";break;
            case "413":tip = "上传的图片太大了";break;
            case "500":tip = "好尴尬，发生一点儿问题，请重试或联系客服";break;
            default:tip = "人气太旺了，请稍后再试！";break;
        }
        return tip;
    }

    /**
     * No request keeps the Disposable returned by subscribe, so there is nothing to start here and
     * nothing for unSubscribe to release. A request in flight still calls the view when it
     * completes.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
