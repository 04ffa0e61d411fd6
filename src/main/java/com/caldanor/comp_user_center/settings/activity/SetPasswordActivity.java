/*
 * Sets a first login password with an SMS code that was checked earlier. Both fields are checked
 * locally: the first must pass StringUtil.isAccessSafePwd and the second must match it. Then the
 * code and the password go to SetPasswordPresenter, with a progress dialog shown until
 * updatePassword answers. A success returns RESULT_OK to the caller and closes the page.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.settings.contract.SetPasswordContract;
import com.caldanor.comp_user_center.settings.presenter.SetPasswordPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * Sets a first login password with the SMS code checked before (extra "codeInput"); RESULT_OK
 * once set.
 */
public class SetPasswordActivity extends BaseActivity implements SetPasswordContract.View {
    private SetPasswordContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_set_password);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        presenter = new SetPasswordPresenter(this);
        // The code is taken as passed, and is null when the caller gave no "codeInput" extra.
        String code = getIntent().getStringExtra("codeInput");
        EditText pwd1 = findViewById(R.id.et_newpwd_1);
        EditText pwd2 = findViewById(R.id.et_newpwd_2);
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            String pwd = pwd1.getText().toString();
            // Only the first field goes through the strength check; the second field only has to
            // equal it exactly. Spaces are not trimmed from either.
            if (!StringUtil.isAccessSafePwd(pwd)) {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_login_error52));
            } else if (!pwd.equals(pwd2.getText().toString())) {
                UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_modify_error9));
            } else {
                // The dialog is shown before the request and hidden only in updatePassword, which
                // keeps further taps from sending a second request meanwhile.
                showProgressDialog();
                presenter.setPassword(code, pwd);
            }
        });
    }

    @Override
    public void updatePassword(boolean isSuccess, String msg) {
        hideProgressDialog();
        UIToolKit.getInstance().showToastShort(this, msg);
        // On failure the page stays open with the fields as typed, so the user can change them and
        // submit again.
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_set_secret);
    }
}
