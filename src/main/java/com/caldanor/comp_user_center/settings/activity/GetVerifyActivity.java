/*
 * Runs the set-password flow for the logged-in user. It shows the stored phone number masked on
 * the commit view. A tap sends the number to VerifyCodeActivity to get a code. When that returns
 * RESULT_OK, the entered code is passed to SetPasswordActivity. When that also returns RESULT_OK,
 * this activity returns RES_SUCCESS to its caller and closes.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;

public class GetVerifyActivity extends BaseActivity implements View.OnClickListener {

    private CommonToolbar mCommonTitle;
    private TextView mCommit;
    private String phoneNum;
    private static final int REQ_CONFIRM_CODE = 0x74;
    private static final int REQ_SET_PASSWORD = 0x75;
    public static final int RES_SUCCESS = 0x70;
    /**
     * Taken from the "type" extra, with -1 when absent, and passed on unchanged as "fromType".
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_get_verify);
        mType = getIntent().getIntExtra("type", -1);
        initTitle();
    }

    private void initTitle() {
        mCommonTitle = findViewById(R.id.ct_title);
        mCommit = findViewById(R.id.tv_commit);
        mCommonTitle.mTitleTv.setText(getString(R.string.user_center_set_secret));
        mCommonTitle.mBackRl.setOnClickListener(v -> onBackPressed());
        mCommit.setOnClickListener(this);
        phoneNum = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        // With no stored phone number, the commit view keeps its layout text and onClick does
        // nothing.
        if (!TextUtils.isEmpty(phoneNum)) {
            StringBuilder commitString = new StringBuilder(getString(R.string.user_center_phone_desc));
            // Masks the middle four digits of any eleven-digit run, so 13812345678 becomes
            // 138****5678. Numbers that do not contain such a run are shown unchanged.
            commitString.append(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            commitString.append(getString(R.string.user_center_verify));
            mCommit.setText(commitString.toString());
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_set_secret);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            if (!TextUtils.isEmpty(phoneNum)) {
                Intent intent = new Intent(this, VerifyCodeActivity.class);
                intent.putExtra("sendToNo", phoneNum);
                intent.putExtra("emsType", "setPassword");
                intent.putExtra("fromType", mType);

                startActivityForResult(intent, REQ_CONFIRM_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes keep the two child results apart. Any result other than RESULT_OK
        // from either child is ignored, so the user stays on this screen.
        if (requestCode == REQ_CONFIRM_CODE && resultCode == RESULT_OK) {
            Log.e("AAA", "onActivityResult: ");
            // the code checked, the new password is set with it
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("codeInput", data.getStringExtra("codeInput"));
            startActivityForResult(intent, REQ_SET_PASSWORD);
        } else if (requestCode == REQ_SET_PASSWORD && resultCode == RESULT_OK) {
            // Returns RES_SUCCESS rather than RESULT_OK, so the caller must compare against this
            // constant.
            setResult(RES_SUCCESS);
            finish();
        }
    }
}
