/*
 * Builds the login and account requests of this module and returns each one as an RxJava
 * Observable without subscribing, leaving subscription and threading to callers. Each method fills
 * an ArrayMap form and posts it with headers through ICityHttpOperation. Most return the raw reply
 * string; passwordLogin alone uses executeForJson and yields a JSONObject. Several values are read
 * at call time from stored preferences and the user info bean rather than from arguments. One
 * instance is created at class load and shared through getInstance.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class LoginRemoteDataSource implements LoginDataSource {
    /**
     * Assigned once in the static initializer when the class loads. Presenters reach it through
     * getInstance.
     */
    public static LoginRemoteDataSource instance;

    static {
        instance = new LoginRemoteDataSource();
    }

    /**
     * The private constructor keeps the static instance as the only one.
     */
    private LoginRemoteDataSource() {
    }

    public static LoginRemoteDataSource getInstance(){
        return instance;
    }
    @Override
    public Observable<String> getCode(String phone, String type) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("mobilePhone", phone);
        params.put("type", type);
        // SmsCityCode is a fixed value, also sent unchanged by getNewPhoneVerifyCode.
        params.put("SmsCityCode", "230800");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/getCode.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> checkVerificationCode(String phone, String code) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // This endpoint names the phone field "mobile", while getCode uses "mobilePhone". Field
        // names follow each endpoint, so keep them as they are.
        params.put("mobile", phone);
        params.put("verifyCode", code);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/checkVerificationCode.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<JSONObject> passwordLogin(String phone, String passWord) {

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("mobile", phone);
        // The password goes out exactly as passed in. findPassword, passwordRegister and
        // doModifyPwd hash with EncryptUtil.md5 here instead, so callers cannot rely on this
        // method to hash.
        params.put("passWord", passWord);
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        // executeForJson makes the Observable emit a JSONObject, which LoginPasswordPresenterImpl
        // switches on directly without parsing.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/passWordLogin.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .executeForJson();
    }

    @Override
    public Observable<String> quicklyLogin(String phone, String verifyCode) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        // "state" is always sent as "1" for this sign-in.
        params.put("state", "1");
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/quicklyLogin.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> getNewPhoneVerifyCode(String oldPhoneNo, String newPhoneNo, String faceCheckKey) {
        // faceCheckKey is passed through unchanged, alongside both phone numbers.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("oldPhoneNo", oldPhoneNo);
        params.put("newPhoneNo", newPhoneNo);
        params.put("faceCheckKey", faceCheckKey);
        params.put("SmsCityCode", "230800");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/getMsgCodeForCheckNewPhoneNo")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> getVerifyCodeForWallet() {
        // Sends an empty form; the method takes no arguments.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/finance/wallet/getVerifyCode")
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> verifyCodeForWallet(String verifyCode) {
        // The capacity of 1 matches the single entry put below.
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("verifyCode", verifyCode);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/finance/wallet/checkVerifyCode")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> doRegister(String phone, String code, String codeHeart) {
        // Despite the method name, this posts to the endpoint that checks whether the user is new.
        // codeHeart is sent as "inviteCode".
        ArrayMap<String, String> params= new ArrayMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", code);
        params.put("inviteCode",codeHeart);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/checkUserIsNew.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }


    @Override
    public Observable<String> doModifyPwd(String oldPwd, String newPwd) {
        ArrayMap<String, String> params= new ArrayMap<>();
        // TextUtils.isEmpty covers both null and "", and either is sent as an empty string rather
        // than as a hash. For example, oldPwd null gives oldPassWord "", while newPwd is always
        // hashed.
        if(TextUtils.isEmpty(oldPwd)){
            params.put("oldPassWord", "");
        }else {
            params.put("oldPassWord", EncryptUtil.md5(oldPwd));
        }
        params.put("newPassWord", EncryptUtil.md5(newPwd));
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/changePassword.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> findPassword(String phone, String pwd) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", phone);
        // The new password is hashed before sending, and the stored device token goes with it.
        params.put("passWord", EncryptUtil.md5(pwd));
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/user/reSetPassword.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> passwordRegister(String phone, String pwd) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", phone);
        // The password is hashed here as well. The device token and location city code are read
        // from storage at call time.
        params.put("passWord", EncryptUtil.md5(pwd));
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/userV21/passWordRegister")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> sendImei(String uniqueId) {
        // Posts only the given id, to an operation service path rather than the user-center path
        // used by updateImei.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("uniqueId", uniqueId);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/operation/app/isAdvertUser")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> updateImei(String uniqueId) {
        // Uses the same fields and endpoint as LoginCheckPresenter.updateImei, but the id comes
        // from the caller.
        ArrayMap<String, String> params = new ArrayMap();
        params.put("uniqueId", uniqueId);
        params.put("custId", String.valueOf(SpHelper.getInstance().getUserInfoBean().custId));
        params.put("type", "Android");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/uniqueDevice/create")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> upLoadUserRealLocation() {
        // Unlike LoginCheckPresenter.upLoadUserRealLocation, this does not check for an empty city
        // code, so an empty value is still sent.
        String realCityCodeForUpLoad = SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad();

        ArrayMap<String, String> params = new ArrayMap<>();
        // A missing custId preference defaults to 0 and is sent as "0".
        params.put("custId", SpHelper.getInstance().readIntPreference("custId",0)+"");
        params.put("cityCode", realCityCodeForUpLoad);

        return new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example/usercenter/burialPoint/addCustFootPrint")
                .params(params)
                .post()
                .execute();
    }
}
