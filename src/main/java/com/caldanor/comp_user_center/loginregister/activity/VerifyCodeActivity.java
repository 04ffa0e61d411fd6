/*
 * Runs the SMS-code step for several flows, told apart by emsType. On start it either asks the
 * presenter to send a code or, when the caller has already sent one, goes straight to the
 * 60-second wait before a resend is allowed. The commit button routes the entered code to login,
 * register or a plain phone-code check. All three results pass through result, which on success
 * returns the code with the caller's extras and finishes, and otherwise shows the message. The
 * window is marked secure, which keeps its contents out of screenshots and non-secure displays.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * The SMS-code step. In: sendToNo (the phone), emsType ("login", "register", "findPassword",
 * "setPassword"), requestCode (false when the caller has sent the code already), and for a new
 * phone of find-password newPhone, oldPhone, faceKey. The entered code logs in (login), checks a
 * phone to register (register) or is checked and handed back (the others). Out on success:
 * RESULT_OK with isSuccess, codeInput and the extras that came in.
 */
public class VerifyCodeActivity extends BaseActivity implements VerifyCodeContract.VerifyCodeView {
    /**
     * Length of the resend wait in milliseconds, counted down in one-second ticks.
     */
    private static final long COUNT_DOWN = 60000;

    private VerifyCodeContract.VerifyCodePresenter presenter;
    private String phone;
    private String emsType;
    private EditText mCodeEt;
    private TextView mObtainTv;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_activity_verify_code);
        Intent intent = getIntent();
        phone = intent.getStringExtra("sendToNo");
        // emsType is read before the toolbar title is set, because getTitleName chooses the title
        // from it.
        emsType = intent.getStringExtra("emsType");
        presenter = new VerifyCodePresenterImpl(this);

        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        TextView hint = findViewById(R.id.tv_verify_hint);
        hint.setText(getString(R.string.user_center_verify_sent, phone));
        mCodeEt = findViewById(R.id.et_verifycode);
        mObtainTv = findViewById(R.id.et_obtaincode);
        mObtainTv.setOnClickListener(listener);
        findViewById(R.id.tv_commit).setOnClickListener(listener);

        // requestCode defaults to true, so a caller that leaves it out has a code asked for on
        // entry.
        if (intent.getBooleanExtra("requestCode", true)) {
            presenter.getVerifyCode(phone, emsType);
        } else {
            startCountDown();
        }
    }

    /**
     * As a field initializer, this listener exists from construction, so it is ready when onCreate
     * attaches it to the buttons.
     */
    private final NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.et_obtaincode) {
                presenter.getVerifyCode(phone, emsType);
            } else if (v.getId() == R.id.tv_commit) {
                String code = mCodeEt.getText().toString().trim();
                // An empty code is refused locally; any emsType other than login or register, such
                // as findPassword, only has the code checked.
                if (TextUtils.isEmpty(code)) {
                    UIToolKit.getInstance().showToastShort(VerifyCodeActivity.this, getString(R.string.user_center_login_error4));
                } else if ("login".equals(emsType)) {
                    presenter.doLogin(phone, code, null);
                } else if ("register".equals(emsType)) {
                    presenter.doRegister(phone, code, "");
                } else {
                    presenter.verifyPhoneCode(phone, code);
                }
            }
        }
    };

    private void startCountDown() {
        // The resend button stays disabled until onFinish, so no other code can be asked for
        // during the wait.
        mObtainTv.setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, rounded down: 42900 ms left shows 42.
                mObtainTv.setText(getString(R.string.user_center_verify_count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mObtainTv.setEnabled(true);
                mObtainTv.setText(R.string.user_center_verify_resend);
            }
        }.start();
    }

    /** Hands the code and the extras that came in back to the caller. */
    private void finishWithCode() {
        Intent data = new Intent();
        data.putExtra("isSuccess", true);
        data.putExtra("codeInput", mCodeEt.getText().toString().trim());
        data.putExtra("sendToNo", phone);
        // newPhone goes back as a boolean, false when the caller didn't set it, and fromType as an
        // int that defaults to 0.
        data.putExtra("newPhone", getIntent().getBooleanExtra("newPhone", false));
        data.putExtra("oldPhone", getIntent().getStringExtra("oldPhone"));
        data.putExtra("faceKey", getIntent().getStringExtra("faceKey"));
        data.putExtra("fromType", getIntent().getIntExtra("fromType", 0));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Shared by login, register and the phone check: only a success leaves the screen, while a
     * failure keeps it open for another try.
     */
    private void result(boolean isSuccess, String message) {
        if (isSuccess) {
            finishWithCode();
        } else {
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void showVerifyCode(boolean isSuccess, String errorCode) {
        if (isSuccess) {
            // The wait starts only after the server confirms the send; a failed send leaves the
            // resend button enabled.
            startCountDown();
        } else {
            UIToolKit.getInstance().showToastShort(this, errorCode);
        }
    }

    @Override
    public void handleLogin(boolean isSuccess, String phone, String errormsg) {
        result(isSuccess, errormsg);
    }

    @Override
    public void handleRegister(boolean isSuccess, String errormsg) {
        result(isSuccess, errormsg);
    }

    @Override
    public void onPhoneVerifyStatus(boolean isSuccess, String data, String resultMsg) {
        result(isSuccess, resultMsg);
    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onVerifyWalletCodeResult(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onBindWeChat(boolean isSuccess, String msg) {
    }

    @Override
    public void handleWithdraw(boolean isSuccess, String errormsg) {
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no wait ever started; cancelling it stops ticks from touching the
        // views of a finished screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public String getTitleName() {
        return "register".equals(emsType) ? "注册" : "login".equals(emsType) ? "验证码登录" : "输入验证码";
    }
}
