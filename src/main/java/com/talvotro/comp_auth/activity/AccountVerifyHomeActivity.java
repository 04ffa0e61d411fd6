/*
 * Fills the screen from intent extras, decrypting the ID number with AESUtils before masking it
 * with stars, and masks the middle of the phone number. Tapping the phone row routes to
 * NormalAccountVerifyActivity with both flags set to true. The presenter is created in onCreate,
 * asks once whether the foreigner check is done, answers through onCheckIfForeignerVerifyResult,
 * and is unsubscribed in onDestroy.
 */
package com.talvotro.comp_auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.mine.AccountVerifyTipActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.AccountVerifyHomeContract;
import com.talvotro.comp_auth.presenter.AccountHomePresenterImpl;

/**
 * The real-name home of a verified user: name, starred ID number and phone (extras myCustName,
 * myCustIdCard (cipher text), myCustCheckPhone), the phone verification page, and the foreigner
 * verification state, with the way to it while not verified.
 */
@Route(path = "/auth/AccountVerifyHomeActivity")
public class AccountVerifyHomeActivity extends BaseActivity implements AccountVerifyHomeContract.AccountVerifyView {
    private AccountVerifyHomeContract.AccountVerifyPresenter presenter;
    private TextView foreignerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_account_verify_home);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.account_name)).setText(intent.getStringExtra("myCustName"));
        // An empty or missing extra leaves the ID field as laid out; a failed decryption is only
        // printed, so the field also stays as laid out.
        String idCard = intent.getStringExtra("myCustIdCard");
        if (!TextUtils.isEmpty(idCard)) {
            try {
                ((TextView) findViewById(R.id.account_idcard)).setText(StringUtil.getStarId(AESUtils.DecryptIDCard(idCard)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null becomes empty text; "13812345678" becomes "138****5678", and a string with no run
        // of eleven digits is shown unchanged.
        String phone = intent.getStringExtra("myCustCheckPhone");
        ((TextView) findViewById(R.id.tv_account_phone)).setText(phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        findViewById(R.id.rl_phone_verify).setOnClickListener(v -> ARouter.getInstance().build("/auth/NormalAccountVerifyActivity")
                .withBoolean(NormalAccountVerifyActivity.KEY_IS_SHOW_VERIFIED, true)
                .withBoolean("nameVerifyStatus", true)
                .navigation(this));
        foreignerText = findViewById(R.id.tv_foreigner_state);
        // Created before the check call and kept in a field so that onDestroy can unsubscribe it.
        presenter = new AccountHomePresenterImpl(this);
        presenter.checkIfForeignerVerify();
    }

    @Override
    protected void onDestroy() {
        presenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void onCheckIfForeignerVerifyResult(boolean isVerified, String message) {
        // When not verified, the text becomes a link to AccountVerifyTipActivity; when verified,
        // any earlier click listener is removed, so a second result still leaves the right state.
        foreignerText.setText(isVerified ? R.string.auth_foreigner_verified : R.string.auth_foreigner_not_verified);
        if (isVerified) {
            foreignerText.setOnClickListener(null);
        } else {
            foreignerText.setOnClickListener(v -> startActivity(new Intent(this, AccountVerifyTipActivity.class)
                    .putExtra("isUserNotForeignerVerify", true)));
        }
    }

    @Override
    public String getTitleName() {
        return "实名认证";
    }
}
