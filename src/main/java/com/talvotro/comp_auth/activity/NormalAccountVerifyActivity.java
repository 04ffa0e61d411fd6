/*
 * Runs the real-name verification screen: it shows either the user's already verified name and
 * masked ID, or an entry form of name, ID card and masked phone. Input watchers set three length
 * flags that decide whether the commit button is clickable. Commit validates the input, asks the
 * presenter for the bank-reserved phone, then either verifies directly or routes to a
 * face-verification screen. Results from the presenter and from launched screens all end in
 * goback, which sets the activity result extras ("close", "verifysuccecss") and finishes.
 */
package com.talvotro.comp_auth.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvotro.comp_auth.R;
import com.talvotro.comp_auth.contract.NormalAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.presenter.NormalAccountVerifyPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * 实名认证
 *
 */
@Route(path = "/auth/NormalAccountVerifyActivity")
public class NormalAccountVerifyActivity extends BaseActivity implements NormalAccountVerifyContract.View {
    private static final String TAG = "NormalAccount";
    public static final String KEY_IS_SHOW_VERIFIED = "keyIsVerified";
    final private static int PERMISSION_REQUEST_CODE = 0;

    public static final int REQUEST_CODE = 1000;
    private NormalAccountVerifyPresenter mPresenter;
    private TextView mTvVerify1;
    private TextView mTvVerify2;
    private TextView mTvVerify3;
    private TextView mTvName;
    private TextView mTvIdCard;
    private SafeEditText mEtIdCard;
    private SafeEditText mEtName;
    private SafeEditText mEtPhone;
    private View mTvWarning;
    private View mIvVerifyAccountFor;
    private LinearLayout mLlVerified;
    private FrameLayout mLlVerify;
    private Button mBtnCommit;
    private Button mBtnFace;
    private SpHelper spHelper = SpHelper.getInstance();
    private UserInfoBean userInfoBean;
    private String myVerifyFailure = "";
    /**
     * True when the caller passes an already-known identity; the form is then prefilled from the
     * stored user info and locked.
     */
    private boolean myVerifyStatus = false;
    /**
     * Starts true because the phone field is filled with a masked number before its watcher is
     * attached, so no change event ever sets this flag.
     */
    private boolean length_phone = true;
    private boolean length_idcard = false;
    private boolean length_name = false;
    private boolean ifShowSoftBoard = false;
    /**
     * Set from the "close" extra of any returned result, and set true after a successful
     * verification; goback reads it to choose the result extras.
     */
    boolean ifVerifySuccess = false;
    private String comefrom;
    private boolean isShowVerified;
    private int mFaceType = -1;
    private boolean isH5NeedCallback = false;
    private ImageView mIvDelete;
    private int mSoftBoardHeight;
    /**
     * Filled by verifyCommit and read later by the asynchronous presenter callback, so they must
     * hold the values of the last commit.
     */
    String str_name, str_idcard, str_phone;
    private final static int NORMAL_TO_BANK_VERIFY_CODE = 123;
    public static final int GET_VERIFY_INFO = 4000;
    private SafeKeyBoardView safeKeyBoardView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout_activity_normal_account_verify);
        initView();
        initTitle();
        initData();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.auth_account_verify1_text);
    }

    @Override
    public void initView() {
        mPresenter = new NormalAccountVerifyPresenter(this);
        mEtIdCard = findViewById(R.id.et_idcard);
        mEtName = findViewById(R.id.et_name);
        //禁用原生键盘
        mEtName.setSafeEnable(false);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPhone.setSafeEnable(false);
        mLlVerified = findViewById(R.id.ll_verified);
        mLlVerify = findViewById(R.id.ll_verify);
        mTvWarning = findViewById(R.id.tv_verify_warning);
        mIvVerifyAccountFor = findViewById(R.id.iv_account_verify);
        mTvVerify1 = findViewById(R.id.tv_verify1);
        mTvVerify2 = findViewById(R.id.tv_verify2);
        mTvVerify3 = findViewById(R.id.tv_verify3);
        mTvName = findViewById(R.id.account_name);
        mTvIdCard = findViewById(R.id.account_idcard);
        mBtnCommit = findViewById(R.id.bt_commit);
        mBtnFace = findViewById(R.id.bt_face);
        mIvDelete = findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(noDoubleClickListener);
        mBtnCommit.setOnClickListener(noDoubleClickListener);
        TextView feedbackView = findViewById(R.id.goto_feedback);
        feedbackView.setOnClickListener(noDoubleClickListener);
        showBtCommint();
        safeKeyBoardView = SafeKeyBoardView.attach(this);
        mEtIdCard.attach(safeKeyBoardView);
        mEtName.attach(safeKeyBoardView);
        mEtPhone.attach(safeKeyBoardView);
        // Every key of the secure keyboard edits the ID card field at its cursor, whichever field
        // is focused. The key "删除" removes the one character before the cursor, so with the cursor
        // at 5 the range 4 to 5 is deleted. Any other key inserts its text at the cursor.
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String text) {
                if (TextUtils.equals("删除", text)) {
                    if (mEtIdCard.getText().length() > 0) {
                        if (getEditTextCursorIndex(mEtIdCard) > 0) {
                            mEtIdCard.getText().delete(getEditTextCursorIndex(mEtIdCard) - 1, getEditTextCursorIndex(mEtIdCard));
                        }
                    }
                } else {
                    mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard), text);
                }
            }
        });

        TextView tvHotLine = findViewById(R.id.tv_hot_line);
        tvHotLine.setText(String.format(getString(R.string.auth_hot_line), getString(R.string.services_tel)));
        // The hot line view is hidden when StringUtil.isValidate returns true for the service
        // number.
        if (StringUtil.isValidate(getString(R.string.services_tel))) {
            tvHotLine.setVisibility(View.GONE);
        }
    }

    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    @Override
    public void initTitle() {

        CommonToolbar commonToolbar = findViewById(R.id.toolbar_account_verify);
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.auth_account_verify1_text));
        commonToolbar.mBackRl.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Reads the launch extras, then picks one of three layouts: the verified summary, an editable
     * form with a face-verification button, or a locked prefilled form.
     */
    private void initData() {
        userInfoBean = spHelper.getUserInfoBean();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //不可编辑状态，跳转认证
            myVerifyStatus = bundle.getBoolean("nameVerifyStatus", false);
            //失败原因
            myVerifyFailure = bundle.getString("nameVerifyFailure", "error");
            comefrom = bundle.getString("comefrom", "");
            isShowVerified = bundle.getBoolean(KEY_IS_SHOW_VERIFIED, false);
            isH5NeedCallback = bundle.getBoolean("h5_with_callback");
            mFaceType = bundle.getInt("face_type");
        }
        //已认证状态
        if (isShowVerified) {
            mLlVerified.setVisibility(View.VISIBLE);
            mLlVerify.setVisibility(View.GONE);
            mTvName.setText(userInfoBean.getRealName());
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                try {
                    // Decryption errors are only printed, leaving the masked ID view empty.
                    String realId = AESUtils.DecryptIDCard((userInfoBean.getIdcard()));
                    mTvIdCard.setText(StringUtil.getStarId(realId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!myVerifyStatus) {
                mBtnFace.setEnabled(true);
                mBtnFace.setTextColor(getResources().getColor(R.color.color_FE952C));
                // Opens face verification with REQUEST_CODE; its result is handled by the
                // REQUEST_CODE branch of onActivityResult.
                mBtnFace.setOnClickListener(view -> {
                    ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation(NormalAccountVerifyActivity.this, REQUEST_CODE);
                });
            } else {
                mEtName.setText(userInfoBean.getRealName());
                String idCardNumber = userInfoBean.getIdcard();
                if (!TextUtils.isEmpty(idCardNumber)) {
                    String realId = AESUtils.DecryptIDCard(idCardNumber);
                    if (!TextUtils.isEmpty(realId)) {
                        mEtIdCard.setText(StringUtil.getStarId(realId));
                        // The field shows the masked ID while the tag keeps the decrypted one;
                        // verifyCommit reads the tag first, so the real ID is submitted.
                        mEtIdCard.setTag(realId);
                    }
                }
                mEtName.setFocusable(false);
                mEtIdCard.setFocusable(false);
                mEtName.setFocusableInTouchMode(false);
                mEtIdCard.setFocusableInTouchMode(false);
                // These setText calls run before any text watcher is attached, so the length flags
                // stay false and the button has to be enabled here by hand.
                mBtnCommit.setClickable(true);
                mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
            }


            mLlVerified.setVisibility(View.GONE);
            mLlVerify.setVisibility(View.VISIBLE);
            try {
                // Masks the middle four digits, e.g. "12345678901" becomes "123****8901". A number
                // shorter than 11 characters throws, and the field is left as is.
                mEtPhone.setText(userInfoBean.getPhoneNum().substring(0, 3) + "****" + userInfoBean.getPhoneNum().substring(7, 11));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Watchers are added only after all prefilling, so they react to user edits only.
            mEtPhone.addTextChangedListener(new EditChangedListener(mEtPhone));
            mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
            mEtName.addTextChangedListener(new EditChangedListener(mEtName));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read before the request code is checked, so even results the branches below ignore
        // update the flag that goback later reads.
        ifVerifySuccess = data != null && data.getBooleanExtra("close", false);

        // The bank verification screen answers with its request code plus one (124); only a
        // reported success closes this screen.
        if (requestCode == NORMAL_TO_BANK_VERIFY_CODE && resultCode == NORMAL_TO_BANK_VERIFY_CODE + 1) {
            if (data.getBooleanExtra("ifVerifySuccess", false)) {
                goback(true);
            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                goback(true);
            } else {
                goback(false);
            }
        } else if (ifVerifySuccess) {
            goback(false);
        }
    }

    /**
     * The phone is taken from the stored user info, not from the field, because the field shows
     * only the masked number.
     */
    private void verifyCommit() {
        str_name = mEtName.getText().toString().trim();
        if (mEtIdCard.getTag() != null) {
            str_idcard = (String) mEtIdCard.getTag();
        } else {
            str_idcard = mEtIdCard.getText().toString().trim();
        }
        str_phone = userInfoBean.getPhoneNum();


        boolean istrueName = VerifyUtil.verifyName(str_name);
        boolean istrueIdcard = VerifyUtil.verifyIdCard(str_idcard);
        boolean istruePhone = VerifyUtil.verifyPhone(str_phone);


        // All three must pass before the presenter is called; its answer arrives in
        // ongetCustPhoneByIdCard.
        if (istrueName && istrueIdcard && istruePhone) {
            //获取银行预留手机号信息
            mPresenter.getCustPhoneByIdCard(str_idcard);
        } else {
            // Joins the labels of the failed checks with "、" in the order name, phone, ID card.
            // For example, a valid name with a bad phone and ID gives the phone label, "、", then
            // the ID label.
            String verifyTips = "";
            if (!istrueName) {
                verifyTips = getString(R.string.auth_verify_name);
                if (!istruePhone) {
                    verifyTips = verifyTips + "、" + getString(R.string.auth_verify_phone);
                    if (!istrueIdcard) {
                        verifyTips = verifyTips + "、" + getString(R.string.auth_verify_idcard);
                    }
                } else {
                    if (!istrueIdcard) {
                        verifyTips = verifyTips + "、" + getString(R.string.auth_verify_idcard);
                    }
                }
            } else {
                if (!istruePhone) {
                    verifyTips = getString(R.string.auth_verify_phone);
                    if (!istrueIdcard) {
                        verifyTips = verifyTips + "、" + getString(R.string.auth_verify_idcard);
                    }
                } else {
                    if (!istrueIdcard) {
                        verifyTips = getString(R.string.auth_verify_idcard);
                    }
                }
            }
            initVerifyText(true, getString(R.string.auth_verify_more, verifyTips, verifyTips));
        }
    }

    /**
     * Shows an error in the first hint line in red and hides the other two; flag only controls
     * whether the warning view is made visible.
     */
    public void initVerifyText(boolean flag, String str) {
        if (flag) {
            mTvWarning.setVisibility(View.VISIBLE);
        }
        mIvVerifyAccountFor.setBackgroundResource(R.drawable.account_for_handler);
        mTvVerify1.setText(str);
        mTvVerify1.setTextColor(getResources().getColor(R.color.color_FF4242));
        mTvVerify2.setVisibility(View.GONE);
        mTvVerify3.setVisibility(View.GONE);
    }


    /**
     * Shows a progress dialog, which handleVerifyStatus hides when the presenter answers.
     */
    public void getVerify(String name, String id, String phoneNumber) {
        showProgressDialog();
        mPresenter.doVerify(name, id, phoneNumber);

    }

    @Override
    public void ongetCustPhoneByIdCard(boolean flag, String verifiedPhone, String img_url, String faceRealNameCheck) {
        hideProgressDialog();
        if (flag) {
            //是否需要人脸识别，0 是不需要 1 是需要
            if (faceRealNameCheck.equals("0")) {
                getVerify(str_name, str_idcard, str_phone);
            } else {

                ARouter.getInstance().build("/verify/continueFaceVerify")
                        .withString("verifiedPhone", verifiedPhone)
                        .withString("idCard", str_idcard)
                        .withString("name", str_name)
                        .withInt("face_type", -1)
                        .withBoolean("isForCash", true)
                        .withString("img_url", img_url)
                        .withBoolean("needH5CallBack", isH5NeedCallback)
                        .navigation(this, GET_VERIFY_INFO, new NavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {

                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                // Shown when the router finds no screen for the face-verify path.
                                UIToolKit.getInstance().showToastShort(NormalAccountVerifyActivity.this, "当前身份证信息已被认证");
                            }

                            @Override
                            public void onArrival(Postcard postcard) {

                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {

                            }
                        });
            }

        } else {
            IcityToast.getInstance().showToast(this, "人气太旺了，请稍后再试");
        }
    }

    @Override
    public void handleVerifyStatus(boolean isSuccess, VerifyBean myVerifyBean, MarkBean markBean, String errorMessage) {
        hideProgressDialog();
        if (isSuccess) {
            if (TextUtils.equals("1", myVerifyBean.isRealName)) {

                if (null != markBean && 1 == markBean.isPop) {
                    // The prefix "五彩石" is three characters, so span 0 to 3 colours it white and
                    // the rest, the plus sign and the mark, orange.
                    SpannableString spannableString = new SpannableString("五彩石+" + markBean.mark);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3,
                            spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", spannableString);
                }
                UserInfoBean userInfoBean = spHelper.getUserInfoBean();
                try {
                    refresUserInfo(myVerifyBean);
                } catch (Exception e) {
                    // On an update failure the stored user is logged out and the update is retried
                    // once; an exception from the retry is not caught here.
                    UserInfoBean.logout(userInfoBean);
                    refresUserInfo(myVerifyBean);
                }
                ifVerifySuccess = true;
                // refresUserInfo has already called goback(true); this call sets the result again
                // with ifVerifySuccess true, so the final result carries both "close" and
                // "verifysuccecss".
                goback(false);
            }
        } else {
            initVerifyText(true, errorMessage);
        }
    }

    /**
     * Writes the verified identity fields into the stored login state, then finishes with "close"
     * true.
     */
    private void refresUserInfo(VerifyBean myVerifyBean) {
        LoginUtil.getInstance().updateAuth(userInfoBean, myVerifyBean.idCard, myVerifyBean.custName, myVerifyBean.checkPhone, myVerifyBean.faceRealNameCheck, myVerifyBean.phoneRealNameCheck, myVerifyBean.nickName);
        goback(true);
    }

    /**
     * Commit is enabled only when all three flags are true; at start the ID and name flags are
     * false, so the button begins disabled.
     */
    private void showBtCommint() {
        if (length_phone && length_idcard && length_name) {
            mBtnCommit.setClickable(true);
            mBtnCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mBtnCommit.setClickable(false);
            mBtnCommit.setBackgroundResource(R.drawable.auth_background_selector_setting_btn_forbid);
        }
    }


    /**
     * One watcher per field; afterTextChanged picks the flag to update from the field's view id
     * and then refreshes the commit button.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;
        private EditText et;


        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Keeps the sequence given before the change; afterTextChanged checks its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int id = et.getId();
            if (id == R.id.et_idcard) {
                // 15 or 18 characters count as a complete ID card number; any other length,
                // including 16 or 17, disables commit.
                if (temp.length() == 15 || temp.length() == 18) {
                    length_idcard = true;
                } else {
                    length_idcard = false;
                }

                // The delete icon is shown only while the ID field has text.
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.INVISIBLE);
                }
                showBtCommint();
            } else if (id == R.id.et_phone) {
                // Exactly 11 characters are required for the phone.
                if (temp.length() == 11) {
                    length_phone = true;
                } else {
                    length_phone = false;
                }
                showBtCommint();
            } else if (id == R.id.et_name) {
                if (temp.length() >= 1) {
                    length_name = true;
                } else {
                    length_name = false;
                }
                showBtCommint();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With the secure keyboard open, back only hides it instead of leaving the screen.
        if (safeKeyBoardView.getVisibility() == View.VISIBLE) {
            safeKeyBoardView.hide();
        } else {
            goback(false);
        }
    }

    /**
     * Always sets RESULT_OK. "close" is true when fromMeModify is true, otherwise it mirrors
     * ifVerifySuccess, which also adds "verifysuccecss".
     */
    private void goback(boolean fromMeModify) {
        Intent intent1 = new Intent();
        if (fromMeModify) {
            intent1.putExtra("close", true);
            setResult(RESULT_OK, intent1);
        } else {
            if (!ifVerifySuccess) {
                intent1.putExtra("close", false);

            } else {
                intent1.putExtra("close", true);
                intent1.putExtra("verifysuccecss", true);
            }
            setResult(RESULT_OK, intent1);
        }
        // Calls the superclass directly, because this class's onBackPressed calls goback, which
        // would loop.
        super.onBackPressed();
    }

    /**
     * One click handler for the toolbar back, commit, ID-clear and feedback views, dispatched by
     * view id; NoDoubleClickListener filters repeated taps.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_common_back) {
                goback(false);
            } else if (id == R.id.bt_commit) {
                verifyCommit();
            } else if (id == R.id.iv_normal_idcard_delete) {
                // Clearing the field also resets the ID flag and hides the icon directly, so
                // commit is disabled at once.
                if (!mEtIdCard.getText().toString().isEmpty()) {
                    mEtIdCard.setText("");
                    length_idcard = false;
                    showBtCommint();
                    mIvDelete.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.goto_feedback) {
                ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity").navigation(NormalAccountVerifyActivity.this);
            }
        }
    };
}
