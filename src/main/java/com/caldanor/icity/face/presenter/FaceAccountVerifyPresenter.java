/*
 * Runs the requests of FaceAccountVerifyContract: a biz-token request, then one of three face
 * checks that send that token with the face data, plus a lookup of phone and image by ID card.
 * Each request is posted with headers, and its reply is parsed on the main thread and reduced to
 * one view callback. Codes other than "0000" go through getErrorTip, except in the ID-card lookup.
 * Subscriptions share one CompositeDisposable; unSubscribe drops the view and disposes it, after
 * which any new request is cancelled as soon as it is added.
 */
package com.caldanor.icity.face.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.face.contract.FaceAccountVerifyContract;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.MemCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class FaceAccountVerifyPresenter implements FaceAccountVerifyContract.Presenter {

    /**
     * Used only as the tag of log lines.
     */
    private static String TAG = "FaceAccountVerifyActivity";

    /**
     * Set in the constructor and cleared by unSubscribe.
     */
    private FaceAccountVerifyContract.View view;
    private CompositeDisposable compositeDisposable;

    public FaceAccountVerifyPresenter(FaceAccountVerifyContract.View view) {
        compositeDisposable = new CompositeDisposable();
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The view is cleared first; dispose, unlike clear, also makes every later add cancel its
        // request at once, so this presenter cannot be reused after this call.
        view = null;
        compositeDisposable.dispose();
    }

    /**
     * 获取biz_token
     *
     * @param encrypt  身份证号是否需要加密
     * @param realName 姓名
     * @param idCard   身份证号
     */
    @Override
    public void getBizToken(boolean encrypt, String realName, String idCard) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", realName);
        // With true the ID card is passed through AESUtils.idCardEncrypt; with false it is sent
        // exactly as given.
        if (encrypt) {
            params.put("idCard", AESUtils.idCardEncrypt(idCard));
        } else {
            params.put("idCard", idCard);
        }
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.icity.example/usercenter/user/getTokenForFaceCheck")
                .params(params)
                .isHaveHeader(true)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing code makes getString throw, and RxJava 2 routes that to the error
                    // consumer below, so the view gets false with an empty reason.
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // 正常接口返回
                        String bizToken = data.getString("biz_token");
                        // If the code is "0000" but biz_token is empty, control falls through to
                        // getErrorTip with "0000", which yields the default tip.
                        if (!TextUtils.isEmpty(bizToken)) {
                            view.onGetBizToken(true, bizToken);
                            return;
                        }
                    }
                    String errorTip = getErrorTip(jsonObject, code);
                    view.onGetBizToken(false, errorTip);
                }, throwable -> {
                    // Reports an empty reason before logging, for both network and parsing errors.
                    view.onGetBizToken(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 认证
     *
     * @param mobilePhone 新账号的手机号
     * @param megliveData megliveData
     * @param realName    姓名
     * @param idCard      身份证号
     */
    @Override
    public void verify(String mobilePhone, final String key, final String megliveData, String realName, String idCard) {
        // key is the biz token from getBizToken and is sent as biz_token alongside the face data.
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", realName);
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        // mobilePhone is added only when non-empty.
        if (!TextUtils.isEmpty(mobilePhone)) {
            params.put("mobilePhone", mobilePhone);
        }
        params.put("biz_token", key);
        params.put("meglive_data", megliveData);
        Disposable disposable = requestBuilder
                .url("https://api.icity.example/usercenter/userV21/faceCheck.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // data comes from optJSONObject, so a success reply lacking data throws
                        // here and reaches the error consumer. markInfo and AccountSecurityInfo
                        // are nested JSON strings parsed into MarkBean and VerifyBean.
                        String markInfo = data.optString("markInfo");
                        String accountSecurityInfo = data.optString("AccountSecurityInfo");
                        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                        VerifyBean verifyBean = FastJsonUtils.getObject(accountSecurityInfo, VerifyBean.class);
                        view.onVerify(true, verifyBean, markBean, "实名认证成功");
                    } else {
                        String errorTip = getErrorTip(jsonObject, code);
                        // Error codes carry null beans and a mapped tip; the error consumer below
                        // sends null beans and an empty tip.
                        view.onVerify(false, null, null, errorTip);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    view.onVerify(false, null, null, "");
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 人脸校验
     */
    @Override
    public void confirmFace(String mobilePhone, String key, String megliveData) {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // mobilePhone is always sent here, whatever its value.
        params.put("mobilePhone", mobilePhone);
        params.put("biz_token", key);
        params.put("meglive_data", megliveData);
        Disposable disposable = requestBuilder
                .url("https://api.icity.example/usercenter/user/faceCheckForPwd")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // On "0000" the raw data string becomes the toast.
                        String data = jsonObject.optString("data");
                        view.confirmFace(true, data);
                    } else {
                        String errorTip = getErrorTip(jsonObject, code);
                        view.confirmFace(false, errorTip);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    // A fixed failure tip is used when the request or the parsing fails.
                    view.confirmFace(false, "实名认证失败");
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 支付认证
     */
    @Override
    public void verifyForCash(String key, String megliveData, String name, String idCard) {
        // Sends the name, the encrypted ID card, the token and the face data, with no phone
        // number.
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", name);
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        params.put("biz_token", key);
        params.put("meglive_data", megliveData);
        Disposable disposable = requestBuilder
                .url("https://api.icity.example/usercenter/user/faceCheckForApp")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optDouble gives NaN when confidence is absent, and optString gives ""
                        // when image is absent.
                        double confidence = data.optDouble("confidence");
                        String image = data.optString("image");
                        // 人脸图片放入内存缓存，只把缓存键交给界面
                        MemCache.getInstance().putWithRefCount("base64_user_face", image, 1);
                        view.onVerifyForCash(true, confidence, "base64_user_face", "认证成功");
                    } else {
                        String errorTip = getErrorTip(jsonObject, code);
                        // For an error code, confidence is 0 and the image key is null.
                        view.onVerifyForCash(false, 0, null, errorTip);
                    }
                }, throwable -> {
                    // Failures reach the view with a fixed tip and are not logged, unlike the
                    // other requests.
                    view.onVerifyForCash(false, 0, null, "认证失败");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void getCustPhoneByIdCard(String idCard) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the encrypted ID card is sent.
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://api.icity.example/usercenter/userV21/getCustInfoByIdCard")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // Only "0000" counts as success. Every other code, including "" for a
                        // missing one, yields false with three nulls, and getErrorTip is not used
                        // here.
                        switch (code) {
                            case "0000":
                                JSONObject data = jsonObject.optJSONObject("data");
                                String mobilePhone = data.optString("mobilePhone");
                                String imgUrl = data.optString("imgUrl");
                                // isExist is passed on as a string, "" when absent; a "0000" reply
                                // without data throws and ends in the error consumer.
                                String isExist = data.optString("isExist");
                                view.ongetCustPhoneByIdCard(true, mobilePhone, imgUrl, isExist);
                                break;
                            default:
                                view.ongetCustPhoneByIdCard(false, null, null, null);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // To the view, a network or parse failure looks the same as an error code.
                        view.ongetCustPhoneByIdCard(false, null, null, null);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same mapping as in ContinueVerifyPrensenterImpl: for example, "4100" gives a fixed tip,
     * "1100" returns the server message ("" if there is none), and anything unlisted gets the
     * default tip.
     */
    private String getErrorTip(JSONObject jsonObject, String code) {
        // 根据错误码返回提示语
        String tip;
        switch (code) {
            case "2000":
                tip = "认证失败，请调节光线和角度后重试";
                break;
            case "2411":
            case "2412":
            case "2413":
            case "2418":
            case "1100":
                tip = jsonObject.optString("message");
                break;
            case "4200":
                tip = "认证失败，请检查APP的手机权限";
                break;
            case "4100":
                tip = "认证失败，请确保是本人操作";
                break;
            case "3000":
                tip = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";
                break;
            case "6000":
                tip = "认证失败，好像网络有点儿问题";
                break;
            case "9000":
                tip = "认证失败，操作超时";
                break;
            case "400":
                tip = "认证失败，请重试或联系客服";
                break;
            case "403":
                tip = "抱歉，发生一点儿问题，请重试或联系客服";
                break;
            case "404":
                tip = "抱歉，请重试";
                break;
            case "429":
                tip = "抱歉，刚才有点儿忙没收到，请重试一下";
                break;
            case "500":
                tip = "好尴尬，发生一点儿问题，请重试或联系客服";
                break;
            case "413":
                tip = "上传的图片太大了";
                break;
            default:
                tip = "人气太旺了，请稍后再试！";
        }
        return tip;
    }
}
