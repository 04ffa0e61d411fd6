/*
 * Collects a phone number and an SMS code, then asks VerifyCodePresenterImpl to bind the WeChat
 * account passed in the intent extras. Both buttons share one click listener. It rejects a bad
 * phone number first, then either requests a code with type "bindWeChat" or, once a code is typed,
 * sends the WeChat fields with the phone and code. The presenter reports back through the
 * VerifyCodeView callbacks. Only showVerifyCode, onBindWeChat and the two loading-dialog methods
 * do anything here.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * Binds a WeChat account that no user has yet to a phone: the user proves the phone with an SMS
 * code, the server binds the account to that phone's user (registering one if needed) and logs
 * it in. In: the WeChat fields as String extras (openid, name, iconurl, unionid). Out: RESULT_OK
 * once bound and logged in.
 */
public class WeChatBindActivity extends BaseActivity implements VerifyCodeContract.VerifyCodeView {
    /**
     * Created in onCreate before the buttons get their listener, so a click always finds a
     * presenter.
     */
    private VerifyCodeContract.VerifyCodePresenter presenter;
    private EditText mPhoneEt;
    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_wechat_bind);
        presenter = new VerifyCodePresenterImpl(this);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        TextView name = findViewById(R.id.tv_wechat_name);
        // The "name" extra fills the format argument; if the extra is absent, getStringExtra
        // returns null and String formatting prints "null".
        name.setText(getString(R.string.user_center_wechat_account, getIntent().getStringExtra("name")));
        mPhoneEt = findViewById(R.id.et_phone);
        mCodeEt = findViewById(R.id.et_verifycode);
        findViewById(R.id.et_obtaincode).setOnClickListener(listener);
        findViewById(R.id.tv_commit).setOnClickListener(listener);
    }

    /**
     * Shared by the code button and the commit button; the phone check runs first for both, so
     * neither a code request nor a bind ever goes out with an invalid number.
     */
    private final NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            String phone = mPhoneEt.getText().toString().trim();
            if (!StringUtil.isPhone(phone)) {
                UIToolKit.getInstance().showToastShort(WeChatBindActivity.this, getString(R.string.user_center_login_error1));
            } else if (v.getId() == R.id.et_obtaincode) {
                // "bindWeChat" is the SMS type the server gets, so the code is issued for this
                // binding.
                presenter.getVerifyCode(phone, "bindWeChat");
            } else if (TextUtils.isEmpty(mCodeEt.getText().toString().trim())) {
                UIToolKit.getInstance().showToastShort(WeChatBindActivity.this, getString(R.string.user_center_login_error4));
            } else {
                // Keys are the server's field names; the presenter adds "deviceToken" to this same
                // map before posting it.
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("openId", getIntent().getStringExtra("openid"));
                params.put("nickName", getIntent().getStringExtra("name"));
                params.put("vxHeadImgUrl", getIntent().getStringExtra("iconurl"));
                params.put("unionId", getIntent().getStringExtra("unionid"));
                params.put("mobile", phone);
                params.put("verifyCode", mCodeEt.getText().toString().trim());
                presenter.bindWeChat(params);
            }
        }
    };

    @Override
    public void showVerifyCode(boolean isSuccess, String errorCode) {
        // On failure errorCode carries the server's message, or the presenter's fallback text when
        // the server sent none.
        UIToolKit.getInstance().showToastShort(this, isSuccess ? "验证码已发送" : errorCode);
    }

    @Override
    public void onBindWeChat(boolean isSuccess, String msg) {
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, "绑定成功");
            // By the time this runs, the presenter has already stored the login from the server's
            // answer, so the caller receiving RESULT_OK finds the user logged in.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    /**
     * The remaining VerifyCodeView callbacks answer presenter calls this screen never makes, so
     * they are left empty.
     */
    @Override
    public void handleRegister(boolean isSuccess, String errormsg) {
    }

    @Override
    public void handleLogin(boolean isSuccess, String phone, String errormsg) {
    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onVerifyWalletCodeResult(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onPhoneVerifyStatus(boolean isSuccess, String data, String resultMsg) {
    }

    @Override
    public void handleWithdraw(boolean isSuccess, String errormsg) {
    }

    @Override
    public void showLoadingDialog() {
        // The presenter calls these around every request, hiding the dialog in both success and
        // error paths.
        showProgressDialog();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    public String getTitleName() {
        return "绑定手机号";
    }
}
