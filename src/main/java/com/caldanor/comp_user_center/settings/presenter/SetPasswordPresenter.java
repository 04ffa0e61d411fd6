/*
 * Sends the new password, hashed with EncryptUtil.md5, together with the SMS verification code to
 * the set-password endpoint. It then maps the response's "code" field to a success flag and a
 * message for the view. The result is delivered on the Android main thread, and any request or
 * parsing error reaches the view as a plain failure. The subscribe and unSubscribe hooks do
 * nothing.
 */
package com.caldanor.comp_user_center.settings.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.settings.contract.SetPasswordContract;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class SetPasswordPresenter implements SetPasswordContract.Presenter {
    private SetPasswordContract.View mView;

    public SetPasswordPresenter(SetPasswordContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPassword(String verifyCode, String password) {
        //设置密码，验证码设置
        String url = "https://gov-service.example/usercenter/user/setPwd";
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the MD5 digest of the password goes into the request parameters, never the plain
        // text.
        params.put("password", EncryptUtil.md5(password));
        params.put("msgCode", verifyCode);
        // A failed request is retried once before the error handler runs.
        builder.url(url).post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        // Observed on the main thread because both handlers update the view. In RxJava 2, an
        // exception thrown here, such as a malformed JSON body, goes to the error handler and is
        // shown as "设置失败".
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            JSONObject jsonObject = new JSONObject(s);
            // optString returns "" for a missing field, so a response without "code" falls into
            // the default branch.
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            switch (code) {
                case "0000":
                    mView.updatePassword(true, "设置成功");
                    break;
                case "0003":
                    mView.updatePassword(false, "未登录");
                    break;
                case "0009":
                    mView.updatePassword(false, "已设置过密码");
                    break;
                case "2213":
                    mView.updatePassword(false, "验证码错误");
                    break;
                // Unknown codes pass the server's own message through, and that message may be
                // empty.
                default:
                    mView.updatePassword(false, message);
            }
        }, throwable -> mView.updatePassword(false, "设置失败"));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
