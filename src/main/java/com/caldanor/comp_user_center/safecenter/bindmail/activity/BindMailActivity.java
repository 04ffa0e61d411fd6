/*
 * Checks the typed mail against a pattern, then posts either a send-code request or a bind request
 * through one shared request helper. That helper shows the progress dialog, toasts the result and,
 * only on code "0000", runs the optional success action. Binding's success action sets RESULT_OK
 * and closes the screen. Every subscription goes into one CompositeDisposable that onDestroy
 * disposes.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.ICityHttpOperation;

import org.json.JSONObject;

import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Binds a mail to the account (or replaces the bound one): a code is sent to the new mailbox and
 * the mail is bound with it. In: "emailInfo" (isBinding "1" when a mail is bound, email). Returns
 * RESULT_OK once bound.
 */
public class BindMailActivity extends BaseActivity {
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private EditText mailEdit;
    private EditText codeEdit;
    /**
     * Holds every request so onDestroy can cut them off; a late answer then never toasts or
     * finishes a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_bind_mail);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        Bundle info = getIntent().getBundleExtra("emailInfo");
        TextView status = findViewById(R.id.tv_mail_status);
        // The bound mail is shown only when isBinding is "1" and email is non-empty; a missing
        // bundle falls to the not-bound text.
        if (info != null && "1".equals(info.getString("isBinding")) && !TextUtils.isEmpty(info.getString("email"))) {
            status.setText(getString(R.string.user_center_mail_bound, info.getString("email")));
        } else {
            status.setText(R.string.user_center_mail_not_bound);
        }
        mailEdit = findViewById(R.id.et_mail);
        codeEdit = findViewById(R.id.et_verifycode);
        findViewById(R.id.et_obtaincode).setOnClickListener(v -> sendCode());
        findViewById(R.id.tv_commit).setOnClickListener(v -> bind());
    }

    /**
     * Returns the trimmed mail, or null after showing a toast; each caller stops on null.
     */
    private String mail() {
        String mail = mailEdit.getText().toString().trim();
        if (!MAIL.matcher(mail).matches()) {
            UIToolKit.getInstance().showToastShort(this, "请输入正确的邮箱地址");
            return null;
        }
        return mail;
    }

    private void sendCode() {
        String mail = mail();
        if (mail == null) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        // "bindEmail" tells the server which purpose the mailed code is for.
        params.put("type", "bindEmail");
        params.put("email", mail);
        request("https://portal.example/usercenter/user/sendEmailVerificationCode.v.2.0", params, "验证码已发送至邮箱", null);
    }

    private void bind() {
        String mail = mail();
        String code = codeEdit.getText().toString().trim();
        // The mail is checked before the code, so when both are wrong only the mail toast appears.
        if (mail == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            UIToolKit.getInstance().showToastShort(this, "请输入验证码");
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("email", mail);
        params.put("verifyCode", code);
        // This action runs only when the answer's code is "0000", after the success toast.
        request("https://portal.example/usercenter/user/bindEmail.v.2.0", params, "邮箱绑定成功", () -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * When onOk is null, success only toasts okText; a failed answer toasts the server's message.
     */
    private void request(String url, ArrayMap<String, String> params, String okText, Runnable onOk) {
        showProgressDialog();
        disposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(url)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The dialog is hidden first in both branches, before any toast or finish.
                    hideProgressDialog();
                    // A JSONException thrown here is routed by RxJava to the error consumer below,
                    // so an unreadable answer shows the same toast as a network failure.
                    JSONObject jsonObject = new JSONObject(s);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        UIToolKit.getInstance().showToastShort(this, okText);
                        if (onOk != null) {
                            onOk.run();
                        }
                    } else {
                        UIToolKit.getInstance().showToastShort(this, jsonObject.optString("message"));
                    }
                }, throwable -> {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(this, "网络错误");
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no callback runs against the torn-down activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_bind_mail);
    }
}
