/*
 * Sends the face-verification requests of ContinueVerifyContract and turns each JSON reply into a
 * view callback on the main thread. getBizToken comes first, and the caller passes its token back
 * into verify or confirmFace along with the face data. Every reply is checked for code "0000", and
 * other codes are mapped to user tips by getErrorTip. All subscriptions go into one
 * CompositeDisposable, which unSubscribe clears so that pending replies stop reaching the view.
 */
package com.caldanor.icity.face.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.face.contract.ContinueVerifyContract;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ContinueVerifyPrensenterImpl implements ContinueVerifyContract.ContinueVerifyPrensenter {
    private static String TAG = "ContinueVerifyPrensenterImpl";

    private ContinueVerifyContract.ContinueVerifyView mView;
    /**
     * Holds every in-flight request; clear rather than dispose leaves it usable, so requests made
     * after unSubscribe still run and are tracked.
     */
    private CompositeDisposable compositeDisposable;

    public ContinueVerifyPrensenterImpl(ContinueVerifyContract.ContinueVerifyView view) {
        compositeDisposable = new CompositeDisposable();
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels pending requests but keeps mView, so the presenter can send again.
        compositeDisposable.clear();
    }

    @Override
    public void getBizToken(String realName, String idCard) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", realName);
        // The ID card is encrypted in every request here that carries it; the name is sent as
        // given.
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.icity.example/usercenter/user/getTokenForFaceCheck")
                .params(params)
                .isHaveHeader(true)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // getString throws if code is missing, and in RxJava 2 an exception thrown in
                    // the success consumer is passed to the error consumer, so the view then gets
                    // false with an empty reason; the same happens for unparsable JSON.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // 正常接口返回
                        String bizToken = data.getString("biz_token");
                        // A "0000" reply with an empty biz_token falls through to getErrorTip with
                        // code "0000", which matches no case and gives the default tip; a "0000"
                        // reply with no data object throws and ends in the error consumer.
                        if (!TextUtils.isEmpty(bizToken)) {
                            mView.onGetBizToken(true, bizToken);
                            return;
                        }
                    }
                    String errorTip = getErrorTip(jsonObject, code);
                    mView.onGetBizToken(false, errorTip);
                }, throwable -> {
                    // Network and parse failures both report an empty reason, and the throwable is
                    // logged.
                    mView.onGetBizToken(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void verify(String mobilePhone, final String bizToken, final String megliveData, String realName, String idCard) {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", realName);
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        // mobilePhone is sent only when non-empty, so null or "" leaves the field out.
        if (!TextUtils.isEmpty(mobilePhone)) {
            params.put("mobilePhone", mobilePhone);
        }
        params.put("biz_token", bizToken);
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
                    // optString gives "" for a missing code, which getErrorTip maps to the default
                    // tip.
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // data comes from optJSONObject, so a "0000" reply without data throws
                        // here and reaches the error consumer. markInfo and AccountSecurityInfo
                        // are nested JSON strings; an absent key yields "", and whatever
                        // FastJsonUtils returns for it is passed to the view unchanged.
                        String markInfo = data.optString("markInfo");
                        String accountSecurityInfo = data.optString("AccountSecurityInfo");
                        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                        VerifyBean verifyBean = FastJsonUtils.getObject(accountSecurityInfo, VerifyBean.class);
                        mView.onVerify(true, verifyBean, markBean, "实名认证成功");
                    } else {
                        String errorTip = getErrorTip(jsonObject, code);
                        mView.onVerify(false, null, null, errorTip);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    mView.onVerify(false, null, null, "");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void confirmFace(String mobilePhone, String biz_token, String megliveData) {
        ICityHttpOperation.ICityRequestBuilder requestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // Unlike verify, mobilePhone is always put here, even when empty.
        params.put("mobilePhone", mobilePhone);
        params.put("biz_token", biz_token);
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
                        // On success the whole data field, read as a string, is passed to the view
                        // as its toast.
                        String data = jsonObject.optString("data");
                        mView.confirmFace(true, data);
                    } else {
                        String errorTip = getErrorTip(jsonObject, code);
                        mView.confirmFace(false, errorTip);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    // A transport or parse failure here gives a fixed failure tip rather than an
                    // empty one.
                    mView.confirmFace(false, "实名认证失败");
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Maps a reply code to a tip. For example, "2000" gives a fixed light-and-angle tip, "2412"
     * returns the server's own message field, and any unlisted code, including "0000" and "",
     * gives the default busy tip. code must be non-null; the callers pass optString or getString
     * results, which never return null.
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
