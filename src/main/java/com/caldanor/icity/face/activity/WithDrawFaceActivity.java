/*
 * Runs an account-cancellation screen in which the user proves their identity by name, ID-card
 * number and a live face check. The next button validates both fields, saves them into mIDCardName
 * and mIDCardNum, and opens a permission screen. When permission comes back granted, the presenter
 * fetches a biz token, and the MegLive SDK runs pre-detection and then detection. The detection
 * data goes back to the presenter. A successful cancellation ends in a token check that opens the
 * result screen. A result screen that returns RESULT_OK closes this one with RESULT_OK as well.
 */
package com.caldanor.icity.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.face.R;
import com.caldanor.icity.face.contract.WithDrawFaceContract;
import com.caldanor.icity.face.presenter.WithDrawFacePresenter;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

@Route(path = "/withdraw/WithDrawFaceActivity")
public class WithDrawFaceActivity extends BaseActivity implements WithDrawFaceContract.View, PreCallback, DetectCallback {
    /**
     * Log tag for the errors that pre-detection and detection report through LogProxy.
     */
    private static final String TAG = "WithDrawIDCardActivity";

    private TextView mBtnNext;

    private ImageView mIvDelete;

    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 110;

    /**
     * Set only after both fields pass validation on the next tap. The permission callback and
     * onDetectFinish read them later, so they must be filled before the face flow starts.
     */
    private String mIDCardNum;

    private String mIDCardName;

    private WithDrawFacePresenter withDrawFacePresenter;

    private SafeKeyBoardView safeKeyBoardView;

    //    正常注销流程需要判断两个格式是否合法
    private boolean isIdCardValid = false;

    /**
     * Together with isIdCardValid, decides through setBtnNextStyle whether the next button is
     * enabled. The text watcher and the delete icon update these fields, and the click handler's
     * local variables of the same names do not touch them.
     */
    private boolean isNameValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_withdraw_face);
        withDrawFacePresenter = new WithDrawFacePresenter(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // With no intent or no "show" extra this stays false, and the other-method block is
        // hidden.
        boolean hasOtherMethod = false;
        if (intent != null) {
            hasOtherMethod = intent.getBooleanExtra("show", false);
        }
        findViewById(R.id.ll_other_method).setVisibility(hasOtherMethod ? View.VISIBLE : View.GONE);
        initTitle();
        final SafeEditText mNameEt = (SafeEditText) findViewById(R.id.et_card_name);
        // Safe mode is switched off for the name field only.
        mNameEt.setSafeEnable(false);
        final SafeEditText mCardEt = (SafeEditText) findViewById(R.id.et_card_no);
        mBtnNext = (TextView) findViewById(R.id.tv_ok);
        findViewById(R.id.tv_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is shown before validation, so every exit path of this handler must
                // hide it.
                showProgressDialog();
                final String name = mNameEt.getText().toString().trim();
                // The ID number is lowercased before it is validated and stored, so an uppercase
                // letter is kept as lowercase.
                final String idCard = mCardEt.getText().toString().trim().toLowerCase();
                boolean isNameValid = VerifyUtil.verifyName(name);
                boolean isIDCardValid = VerifyUtil.verifyIdCard(idCard);
                if (!isNameValid || !isIDCardValid) {
                    String verifyStr = "";
                    verifyStr = verifyStr + (isNameValid ? "" : getString(R.string.face_auth_verify_name));
                    // The separator is added only when a name message already precedes it: both
                    // invalid gives nameMsg + "、" + idMsg, and only the ID invalid gives idMsg
                    // alone.
                    verifyStr = verifyStr + (isIDCardValid ? "" : (verifyStr.isEmpty() ? "" : "、") + getString(R.string.face_auth_verify_idcard));

                    Toast.makeText(WithDrawFaceActivity.this, getString(R.string.face_auth_verify_more, verifyStr, verifyStr), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    return;
                }
                mIDCardNum = idCard;
                mIDCardName = name;
                // The watcher is registered before the permission screen opens. Only a successful
                // state 3, the same type passed to that screen, starts the token request, which
                // shows the dialog again because it was hidden just below.
                PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                    @Override
                    public void onPermissionStateChanged(int state, boolean isSuccess) {
                        if (isSuccess && state == 3) {
                            showProgressDialog();
                            withDrawFacePresenter.getBizToken(name, idCard);
                        }
                    }
                });
                hideProgressDialog();
                ARouter.getInstance().build("/base/BasePermissionRemindActivity")
                        .withString("title", "人脸实名认证")
                        .withInt("type", 3)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
        findViewById(R.id.tv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity").navigation();
            }
        });
        findViewById(R.id.ll_phone_verify).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Request code 1100 lets onActivityResult close this screen when the ID-card
                // screen returns RESULT_OK.
                ARouter.getInstance().build("/withdraw/WithDrawIDCardActivity").navigation(WithDrawFaceActivity.this, 1100);
            }
        });

        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mNameEt.addTextChangedListener(new EditChangedListener(mNameEt));
        mCardEt.addTextChangedListener(new EditChangedListener(mCardEt));
        // Both fields attach to the keyboard view created just above.
        mCardEt.attach(safeKeyBoardView);
        mNameEt.attach(safeKeyBoardView);

        mIvDelete = (ImageView) findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Does something only when the field has text. It clears the field, resets the ID
                // flag and disables the next button, since the text watcher alone may not do so.
                if (!mCardEt.getText().toString().isEmpty()) {
                    mCardEt.setText("");
                    isIdCardValid = false;
                    setBtnNextStyle();
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });
        // Every key from the safe keyboard edits the ID-card field at its cursor, whichever field
        // has focus. The "删除" key removes the character before the cursor, and the guard skips
        // deletion at position 0 or on an empty field.
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String insertText) {
                if (TextUtils.equals("删除", insertText)) {
                    if (mCardEt.getText().length() > 0 && getEditTextCursorIndex(mCardEt) > 0) {
                        mCardEt.getText().delete(getEditTextCursorIndex(mCardEt) - 1, getEditTextCursorIndex(mCardEt));
                    }
                } else {
                    mCardEt.getText().insert(getEditTextCursorIndex(mCardEt), insertText);
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 监听是否拥有摄像头和文件读写权限
            if (grantResults.length != 0) {
                // A single denied permission marks the whole request as failed. An empty result
                // array falls through to the same toast below.
                boolean isPermission = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermission = false;
                    }
                }
                if (isPermission) {
                    showProgressDialog();
                    withDrawFacePresenter.getBizToken(mIDCardName, mIDCardNum);
                } else {
                    UIToolKit.getInstance().showToastShort(this, "您没有授权相机和文件权限，请在设置中打开授权");
                }
            } else {
                UIToolKit.getInstance().showToastShort(this, "您没有授权相机和文件权限，请在设置中打开授权");
            }
        }
    }

    /**
     * 设置标题相关
     */
    private void initTitle() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.ct_about);
        toolbar.mTitleTv.setText("账号注销");
        toolbar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private int getEditTextCursorIndex(EditText et) {
        return et.getSelectionStart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible safe keyboard and leaves the screen only on a second press.
        if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
            safeKeyBoardView.hide();
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onGetBizToken(boolean isSuccess, String bizToken) {
        if (isSuccess) {
            // On success the token goes to MegLive pre-detection, which reports through onPreStart
            // and onPreFinish. The progress dialog stays up until then.
            MegLiveManager.getInstance().preDetect(this, bizToken, "", "https://api.megvii.com", this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
    }

    @Override
    public void onWithDrawFace(boolean isSuccess, String message) {
        if (isSuccess) {
            // Only onLoginOut moves on to the result screen, under request code 1100. The other
            // two outcomes just hide the dialog.
            LoginUtil.getInstance().checkToken("off", new LoginUtil.ICheckTokenLisenter() {
                @Override
                public void onLoginSuccess() {
                    hideProgressDialog();
                }

                @Override
                public void onLoginOut() {
                    hideProgressDialog();
                    ARouter.getInstance().build("/withdraw/WithDrawResultActivity").navigation(WithDrawFaceActivity.this, 1100);
                }

                @Override
                public void onLoginFail() {
                    hideProgressDialog();
                }
            });
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens opened with 1100 route their RESULT_OK here, and this activity then
        // finishes with RESULT_OK too.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }

    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    @Override
    public void onPreFinish(String token, int resultCode, String errorMsg) {
        // Only result code 1000 continues to detection, whose result arrives in onDetectFinish.
        // Any other code stops the flow with a toast and a log entry.
        if (resultCode == 1000) {
            MegLiveManager.getInstance().startDetect(WithDrawFaceActivity.this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            LogProxy.e(TAG, errorMsg);
        }
    }

    @Override
    public void onDetectFinish(String token, int resultcode, String errorMsg, String data) {
        if (resultcode == 1000) {
            showProgressDialog();
            // The detection data is Base64-encoded with DEFAULT flags, which insert line breaks,
            // before being sent with the token and the saved name and ID number.
            String composeData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            withDrawFacePresenter.withDrawFace(token, composeData, mIDCardName, mIDCardNum);
        } else {
            // A user cancel only hides the dialog. Any other failure also shows an upload-failure
            // toast and logs the message.
            if (TextUtils.equals("USER_CANCEL", errorMsg)) {
                hideProgressDialog();
            } else {
                hideProgressDialog();
                UIToolKit.getInstance().showToast(this, getString(R.string.face_auth_upload_fail_content));
                LogProxy.e(TAG, errorMsg);
            }

        }
    }

    /**
     * Text watcher shared by both fields. It uses the view id to decide which validity flag to
     * update, then refreshes the next button.
     */
    private class EditChangedListener implements TextWatcher {
        private EditText et;

        /**
         * Holds the sequence captured in beforeTextChanged, whose length afterTextChanged checks.
         */
        private CharSequence temp;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_card_no) {
                // Only the length is checked here: 15 or 18 characters enables the button, so 17
                // characters leaves it off. The full format check runs in the next-button handler.
                isIdCardValid = temp.length() == 15 || temp.length() == 18;
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
                setBtnNextStyle();
            } else if (et.getId() == R.id.et_card_name) {
                // Any name of one or more characters counts as valid for the button state.
                isNameValid = temp.length() >= 1;
                setBtnNextStyle();
            }

        }
    }

    /**
     * Clickable and enabled change together, so the button is usable only when both flags are
     * true.
     */
    private void setBtnNextStyle() {
        if (isIdCardValid && isNameValid) {
            mBtnNext.setClickable(true);
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setClickable(false);
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * Returns the same title text that initTitle puts on the toolbar.
     */
    @Override
    public String getTitleName() {
        return "账号注销";
    }
}
