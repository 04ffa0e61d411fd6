/*
 * Collects a real name and ID-card number and confirms them with a face liveness check. The values
 * are either typed by the user (the ID through a custom key board) or pre-filled and masked from
 * the cached profile or the launch extras. A next-button click validates the pair and asks the
 * presenter for the phone tied to the ID. The flow then goes either through a permission reminder
 * screen and a biz-token request into the liveness SDK's preDetect and startDetect, or hands off
 * to ContinueVerifyActivity. The SDK's detection data is Base64-encoded and sent back through the
 * presenter, whose callbacks set isVerifySuccess. goBack turns that state into the activity
 * result, and the fields name and idCard, set in verifyDataAndTip, feed every later request.
 */
package com.caldanor.icity.face.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.face.R;
import com.caldanor.icity.face.contract.FaceAccountVerifyContract;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.face.presenter.FaceAccountVerifyPresenter;
import com.caldanor.icity.face.view.IDCardLayoutManager;
import com.caldanor.icity.face.view.IdCardBoardAdapter;
import com.caldanor.icity.face.view.RecyclerDecoration;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.caldanor.icity.ocr.IdCardFront;
import com.caldanor.icity.ocr.IdcardBack;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.lang.reflect.Method;

@Route(path = "/direct/FaceAccountVerifyActivity")
public class FaceAccountVerifyActivity extends BaseActivity implements View.OnFocusChangeListener, FaceAccountVerifyContract.View, DetectCallback, PreCallback {

    /**
     * Request code that onRequestPermissionsResult matches; only a result carrying it can trigger
     * the biz-token request.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x0000;

    /**
     * Request code shared by both child screens started here: the phone-verify route and
     * ContinueVerifyActivity, which passes the literal 4000. onActivityResult acts only on this
     * code.
     */
    public static final int GET_VERIFY_INFO = 4000;

    private static final String TAG = "FaceVerifyActivity";

    /**
     * Turned on by the runnable posted 500 ms after initView; the global-layout listener in
     * getSoftBoardHeight measures the keyboard only once this is true.
     */
    private boolean ifShowSoftBoard = false;
    /**
     * Maintained by EditChangedListener; when isPhonePass is false, the next button is enabled
     * only while both this and isNameValid are true.
     */
    private boolean isIdCardValid = false;
    private boolean isNameValid = false;
    private EditText mEtName;
    private EditText mEtIdCard;
    private Button mBtnNext;
    private ImageView mIvDelete;
    private LinearLayout mLlPhoneVerify;
    private RecyclerView mRvIdCardBoard;
    private IDCardLayoutManager mIdCardLayoutManager;
    private int mSoftBoardHeight;
    private SpHelper spHelper;
    private FaceAccountVerifyPresenter presenter;
    private boolean isHideMobileVerify;
    private LinearLayout mLlOtherMethod;
    private String mPhone;
    private String mName;
    private String mIdCard;
    private String mVerifyCode;
    private boolean isH5NeedCallback = false;
    /**
     * Read from the face_type extra, -1 when absent. Values 1000 and 3000 pre-fill and lock the
     * fields and end in confirmFace; 2000 and -1 end in verify.
     */
    private int mFaceType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_layout_activity_face_account_verify);
        // initIntent must run before initView, which reads isHideMobileVerify. initData must run
        // last, because it writes into the views that initView looks up.
        initIntent(getIntent());
        initView();
        initTitle();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the launch extras into fields; with a null intent every field keeps its default, so
     * mFaceType stays -1 and the flags stay false.
     */
    private void initIntent(Intent intent) {
        if (intent != null) {
            isPhonePass = false;
            mFaceType = intent.getIntExtra("face_type", -1);
            mPhone = intent.getStringExtra("phone");
            mName = intent.getStringExtra("name");
            mIdCard = intent.getStringExtra("idCard");
            mVerifyCode = intent.getStringExtra("verifyCode");
            isH5NeedCallback = intent.getBooleanExtra("h5_with_callback", false);
            isVerifyForCash = intent.getBooleanExtra("verifyForCash", false);
            mCanSkip = intent.getBooleanExtra("canSkip", false);
            // Comes from the cached profile, not the intent. It decides whether the cached name
            // and ID replace the typed ones in initViews, verifyDataAndTip and setBtnNextStyle.
            isPhonePass = SpHelper.getInstance().getUserInfoBean().isAuthenticate();
            isHideMobileVerify = intent.getBooleanExtra("onlyFace", false);
            mFrontBean = intent.getParcelableExtra("front");
            mBackBean = intent.getParcelableExtra("back");
        }

    }


    /**
     * Chooses how the fields are filled. Face types 1000 and 3000 lock them with the profile data
     * and then overwrite them with masked intent values. Otherwise an authenticated profile, or
     * both OCR beans from the intent, lock them with profile data. In every other case they stay
     * editable and empty.
     */
    private void initData() {
        spHelper = SpHelper.getInstance();
        userInfoBean = spHelper.getUserInfoBean();
        presenter = new FaceAccountVerifyPresenter(this);

        if (mFaceType == 1000 || mFaceType == 3000) {
            initViews();

            if (!TextUtils.isEmpty(mName)) {
                // Masks all but the last character, so a three-character name becomes two
                // asterisks followed by its last character.
                String substring = mName.substring(mName.length() - 1, mName.length());
                StringBuilder starName = new StringBuilder();

                for (int i = 0; i < mName.length() - 1; i++) {
                    starName.append("*");
                }
                starName.append(substring);
                mEtName.setText(starName.toString());
            }

            if (mIdCard != null && mIdCard.length() == 15) {
                // Keeps the first and last characters with sixteen asterisks between them for both
                // lengths. Any other length leaves the text that initViews wrote.
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************" + mIdCard.substring(14, 15));
            } else if (mIdCard != null && mIdCard.length() == 18) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************" + mIdCard.substring(17, 18));
            }
            if (!TextUtils.isEmpty(mIdCard) && !TextUtils.isEmpty(mName)) {
                // With both values supplied by the intent, verification starts at once without
                // user input; verifyDataAndTip then uses mName and mIdCard, not the masked text.
                mBtnNext.performClick();
            }
        } else {
            if (userInfoBean.isAuthenticate()) {
                initViews();
            } else {
                if (mFrontBean != null && mBackBean != null) {
                    initViews();
                }
            }

        }

        // Watchers keep isIdCardValid and isNameValid in step with the fields; any setText after
        // this point also passes through them.
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
    }

    private UserInfoBean userInfoBean;
    private boolean isPhonePass;

    /**
     * Fills both fields from the cached profile, makes them non-focusable so neither keyboard
     * opens, and forces the next button on. When isPhonePass is true, it replaces mName and
     * mIdCard with the profile values and shows them masked.
     */
    private void initViews() {
        mEtName.setText(userInfoBean.getRealName());
        mEtIdCard.setText(userInfoBean.getIdcard());
        mEtName.setFocusable(false);
        mEtIdCard.setFocusable(false);
        mEtName.setFocusableInTouchMode(false);
        mEtIdCard.setFocusableInTouchMode(false);
        mBtnNext.setClickable(true);
        mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
        mEtIdCard.addTextChangedListener(new EditChangedListener(mEtIdCard));
        mEtName.addTextChangedListener(new EditChangedListener(mEtName));
        if (isPhonePass) {
            mLlOtherMethod.setVisibility(View.GONE);
            String substring1;
            mName = userInfoBean.getRealName();
            String idcard1 = userInfoBean.getIdcard();
            if (!TextUtils.isEmpty(idcard1))
                mIdCard = AESUtils.DecryptIDCard(idcard1);
            substring1 = mName.substring(mName.length() - 1, mName.length());
            StringBuilder starName11 = new StringBuilder();

            for (int i = 0; i < mName.length() - 1; i++) {
                starName11.append("*");
            }
            starName11.append(substring1);
            mEtName.setText(starName11.toString());

            if (mIdCard.length() == 15) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************" + mIdCard.substring(14, 15));
            } else if (mIdCard.length() == 18) {
                mEtIdCard.setText(mIdCard.substring(0, 1) + "****************" + mIdCard.substring(17, 18));
            }
        }
    }

    @Override
    public String getTitleName() {
        return getString(R.string.face_input_info);
    }

    /**
     * Looks up the views and wires the shared click listener. It keeps the system keyboard off the
     * ID field and builds the RecyclerView key board that replaces it, so that only onFocusChange
     * opens the board.
     */
    public void initView() {

        mLlOtherMethod = findViewById(R.id.ll_other_method);
        if (isHideMobileVerify) {
            mLlOtherMethod.setVisibility(View.GONE);
        }
        mEtIdCard = findViewById(R.id.et_card_no);
        mEtName = findViewById(R.id.et_card_name);
        mBtnNext = findViewById(R.id.bt_next);
        mIvDelete = findViewById(R.id.iv_normal_idcard_delete);
        mIvDelete.setOnClickListener(noDoubleClickListener);
        mBtnNext.setOnClickListener(noDoubleClickListener);
        setBtnNextStyle();
        mEtName.setFocusable(true);
        // The delay lets the window attach before the keyboard is requested; setting
        // ifShowSoftBoard here lets the next layout pass record the keyboard height.
        mEtName.postDelayed(new Runnable() {
            @Override
            public void run() {
                ifShowSoftBoard = true;
                showKeyboard(mEtName);
            }
        }, 500);
        mEtIdCard.setOnFocusChangeListener(this);
        mEtName.setOnFocusChangeListener(this);
        // On API 10 and below the ID field gets no input type; above that the window hides the
        // soft input, and setShowSoftInputOnFocus(false) is called through reflection. A failure
        // is only logged.
        if (Build.VERSION.SDK_INT <= 10) {
            mEtIdCard.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> clazz = EditText.class;
                Method method = clazz.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                method.setAccessible(true);
                method.invoke(mEtIdCard, false);
            } catch (Exception e) {
                LogProxy.e(TAG, "error EditText get method exception..");
                e.printStackTrace();

            }
        }
        mLlPhoneVerify = findViewById(R.id.ll_phone_verify);
        mLlPhoneVerify.setOnClickListener(noDoubleClickListener);
        //id号键盘
        mRvIdCardBoard = findViewById(R.id.rv_idcard_num_board);
        mRvIdCardBoard.setVisibility(View.GONE);
        mRvIdCardBoard.setHasFixedSize(true);
        // The layout manager receives mSoftBoardHeight as it is now; getSoftBoardHeight only
        // updates the field later, inside a layout callback.
        mIdCardLayoutManager = new IDCardLayoutManager(this, mSoftBoardHeight);
        getSoftBoardHeight();
        mRvIdCardBoard.setLayoutManager(mIdCardLayoutManager);
        IdCardBoardAdapter idCardBoardAdapter = new IdCardBoardAdapter(this);
        // Each key press edits the ID field at the cursor. The first label removes the character
        // before the cursor, and only if the cursor is past index 0. The second hides the board,
        // and any other text is inserted at the cursor.
        idCardBoardAdapter.setOnClickLisener(text -> {
            if (TextUtils.equals("删除", text)) {
                if (mEtIdCard.getText().length() > 0) {
                    if (getEditTextCursorIndex(mEtIdCard) > 0) {
                        mEtIdCard.getText().delete(getEditTextCursorIndex(mEtIdCard) - 1, getEditTextCursorIndex(mEtIdCard));
                    }
                }
            } else if (TextUtils.equals("完成", text)) {
                showOrHideIdCardBoard(false);
            } else {
                mEtIdCard.getText().insert(getEditTextCursorIndex(mEtIdCard), text);
            }
        });

        mRvIdCardBoard.setAdapter(idCardBoardAdapter);
        mRvIdCardBoard.addItemDecoration(new RecyclerDecoration());
        TextView textView = this.findViewById(R.id.tv_hot_line);
        textView.setText(String.format(getString(R.string.face_hot_line),
                getString(R.string.services_tel)));
        if(StringUtil.isValidate(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.services_tel))){
            textView.setVisibility(View.GONE);
        }
        TextView gotoFeedback = this.findViewById(R.id.goto_feedback);
        gotoFeedback.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Uses the selection start as the cursor, so with a selected range, edits happen at its start.
     */
    private int getEditTextCursorIndex(EditText editText) {
        return editText.getSelectionStart();
    }

    /**
     * Hides the navigation bar while the key board shows. API 12 to 18 only hide it; API 19 and up
     * add immersive sticky so it hides again after a swipe.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Showing hides the system keyboard first, then slides the board up from an offset of dp_436px
     * to 0 over 400 ms. Hiding runs the reverse slide.
     */
    private void showOrHideIdCardBoard(boolean isShow) {
        if (isShow) {
            hideBottomUIMenu();
            hideAllSoftBoard();
            mRvIdCardBoard.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRvIdCardBoard, "translationY", getResources().getDimensionPixelOffset(R.dimen.dp_436px), 0);
            objectAnimator.setDuration(400);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRvIdCardBoard, "translationY", 0, getResources().getDimensionPixelOffset(R.dimen.dp_436px));
            objectAnimator.setDuration(400);
            objectAnimator.start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting GONE only after the slide keeps the board drawn during it. Clearing
                    // focus lets a later tap on the ID field gain focus again and fire
                    // onFocusChange, which reopens the board.
                    mRvIdCardBoard.setVisibility(View.GONE);
                    mEtIdCard.clearFocus();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Hides any system keyboard attached through either field's window token.
     */
    private void hideAllSoftBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEtIdCard.getWindowToken(), 0);
    }

    /**
     * Measures the system keyboard height once, after ifShowSoftBoard is set, and stores it under
     * soft_input_height.
     */
    private void getSoftBoardHeight() {
        final View rootView = findViewById(R.id.root_view);
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

        final Rect visibleFrame = new Rect();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ifShowSoftBoard) {
                    rootView.getWindowVisibleDisplayFrame(visibleFrame);
                    int screenHeight = DeviceUtil.getDeviceScreenHeight(FaceAccountVerifyActivity.this);
                    // The keyboard height is the gap below the visible frame: a 2340 px screen
                    // with the frame ending at 1500 gives 840.
                    mSoftBoardHeight = screenHeight - visibleFrame.bottom;
                    spHelper.writeToPreferences("soft_input_height", mSoftBoardHeight);
                    if (Build.VERSION.SDK_INT >= 16) {
                        // The listener removes itself after one measurement; API 16 renamed the
                        // removal method, hence the two calls.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * Only focus gains matter: the ID field opens the key board, and any other field closes it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.et_card_no) {
                showOrHideIdCardBoard(true);
            } else {
                showOrHideIdCardBoard(false);
            }
        }
    }

    public void initTitle() {

        CommonToolbar commonToolbar = findViewById(R.id.toolbar_account_verify);
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.face_input_info));
        commonToolbar.mBackRl.setOnClickListener(noDoubleClickListener);
        Intent intent = getIntent();
        if (intent != null) {
            // Reads canSkip again from the same intent; when true, a skip label appears on the
            // toolbar and its click goes through the shared listener.
            mCanSkip = getIntent().getBooleanExtra("canSkip", false);
        }
        if (mCanSkip) {
            commonToolbar.mCompleteTv.setVisibility(View.VISIBLE);
            commonToolbar.mCompleteTv.setText(ResourcesUtil.getString(this, R.string.face_skip));
            commonToolbar.mCompleteTv.setOnClickListener(noDoubleClickListener);
        }
    }

    /**
     * Handles every click wired in this screen by view id. Its base type is meant to filter double
     * clicks, and ids that match no branch are ignored.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_common_back) {
                goBack(false);
            } else if (viewId == R.id.comment_header_righttitle) {
                goBack(true);
            } else if (viewId == R.id.bt_next) {
                verifyDataAndTip();
            } else if (viewId == R.id.iv_normal_idcard_delete) {
                // Clearing an empty field is skipped; otherwise the ID, its validity and the
                // delete icon are reset together, and the button style is updated.
                if (!mEtIdCard.getText().toString().isEmpty()) {
                    mEtIdCard.setText("");
                    isIdCardValid = false;
                    setBtnNextStyle();
                    mIvDelete.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.ll_phone_verify) {
                // The phone-verify route's result comes back under GET_VERIFY_INFO and is handled
                // in onActivityResult.
                ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").navigation(FaceAccountVerifyActivity.this, GET_VERIFY_INFO);
            } else if (viewId == R.id.goto_feedback) {
                ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity").navigation(FaceAccountVerifyActivity.this);
            }
        }
    };

    /**
     * Updates the validity flags and delete icon for the field it was built for after each change.
     * Validity is judged from the sequence stored in beforeTextChanged.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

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

            int i = et.getId();
            if (i == R.id.et_card_no) {
                // Only the two ID lengths of 15 and 18 count as valid; content is checked later by
                // VerifyUtil.verifyIdCard.
                isIdCardValid = temp.length() == 15 || temp.length() == 18;
                if (temp.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
                setBtnNextStyle();
            } else if (i == R.id.et_card_name) {
                // Any non-empty name counts as valid here.
                isNameValid = temp.length() >= 1;
                setBtnNextStyle();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grant array counts as a denial. A single denied permission blocks the
            // biz-token request, and the user only gets a toast.
            if (grantResults.length != 0) {
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    presenter.getBizToken(true, name, idCard);
                } else {
                    UIToolKit.getInstance().showToastShort(this, "您没有授权相机和文件权限，请在设置中打开授权");
                }

            } else {
                UIToolKit.getInstance().showToastShort(this, "您没有授权相机和文件权限，请在设置中打开授权");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_VERIFY_INFO:
                hideProgressDialog();
                // A null intent or a missing close flag leaves this screen open with the progress
                // dialog dismissed. Only a closing child copies its success flag, confidence
                // (default 0) and image key, then ends this screen through goBack.
                boolean closeNormVerify = data != null && data.getBooleanExtra("close", false);
                if (closeNormVerify) {
                    boolean verifysuccecss = data.getBooleanExtra("verifysuccecss", false);
                    isVerifySuccess = verifysuccecss;
                    // A payment check done on the continue screen hands on its result.
                    faceVerifyConfidence = data.getDoubleExtra(FACE_VERIFY_CONFIDENCE, 0);
                    faceImgKey = data.getStringExtra(FACE_VERIFY_IMG_CACHE_KEY);
                    goBack(false);
                }

                break;
        }
    }

    /**
     * Shows a progress dialog, picks the name and ID to send, and validates them. On success it
     * asks the presenter for the linked phone, answered in ongetCustPhoneByIdCard; on failure it
     * shows a tip and hides the dialog.
     */
    private void verifyDataAndTip() {
        showProgressDialog();
        // With isPhonePass, or with face type 1000 or 3000 and both intent values present, the
        // fields hold masked text. So the real values come from mName and mIdCard.
        if (isPhonePass || ((mFaceType == 1000 || mFaceType == 3000)
                && !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mIdCard))) {//认证通过状态发的数据不是编辑框的数据，是缓存里原来的数据
            name = mName;
            idCard = mIdCard;
        } else {
            name = mEtName.getText().toString().trim();
            // Lowercasing normalizes the check character, so a trailing X becomes x before
            // validation and submission.
            idCard = mEtIdCard.getText().toString().trim().toLowerCase();
        }

        boolean nameVerified = VerifyUtil.verifyName(name);
        boolean idCardVerified = VerifyUtil.verifyIdCard(idCard);

        if (nameVerified && idCardVerified) {
            CountlyUtil.getInstance().markPointWithoutMap("FaceAuthentication");
            presenter.getCustPhoneByIdCard(idCard);
        } else {
            String tip = "";
            //此处判断姓名和你身份证号有错误的时候，显示Tip
            if (!nameVerified) {
                tip += getString(R.string.face_verify_name);
            }

            if (!idCardVerified) {
                //这里确保如果有一个没问题，则去掉顿好
                tip += (tip.isEmpty() ? "" : "、") + getString(R.string.face_verify_idcard);
            }
            // The combined tip is passed twice, filling both format arguments of face_verify_more.
            tip = getString(R.string.face_verify_more, tip, tip);

            Toast.makeText(FaceAccountVerifyActivity.this, tip, Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        }

    }

    /**
     * On success, msg "0" sends the user through the permission reminder screen; any other msg
     * opens ContinueVerifyActivity. A failed lookup only hides the dialog and shows a busy toast.
     */
    @Override
    public void ongetCustPhoneByIdCard(boolean isOk, String verifiedPhone, String imgUrl, String msg) {
        if (isOk) {

            if (msg.equals("0")) {

                // The watcher fires after the reminder screen reports back; only a granted result
                // of type 3, the type passed below, restarts the progress dialog and requests a
                // biz token.
                PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                    @Override
                    public void onPermissionStateChanged(int type, boolean result) {
                        if (result) {
                            if (type == 3) {
                                showProgressDialog();
                                presenter.getBizToken(true, name, idCard);
                            }
                        }
                    }
                });

                hideProgressDialog();
                ARouter.getInstance()
                        .build("/base/BasePermissionRemindActivity")
                        .withString("title", "人脸实名认证")
                        .withInt("type", 3)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();

            } else {
                // Passes the chosen name and ID, flow flags and image URL on. Its result is
                // handled under GET_VERIFY_INFO, because 4000 equals that constant.
                Intent intent = new Intent(this, ContinueVerifyActivity.class);
                intent.putExtra("verifiedPhone", verifiedPhone);
                intent.putExtra("idCard", idCard);
                intent.putExtra("name", name);
                intent.putExtra("face_type", mFaceType);
                intent.putExtra("needH5CallBack", isH5NeedCallback);
                intent.putExtra("isForCash", isVerifyForCash);
                intent.putExtra("img_url", imgUrl);
                startActivityForResult(intent, 4000);
            }

        } else {
            hideProgressDialog();
            IcityToast.getInstance().showToast(this, "人气太旺了，请稍后再试");
        }
    }

    /**
     * With isPhonePass, the button is always enabled and the delete icon hidden, since the fields
     * hold locked profile data; otherwise both validity flags must be true.
     */
    private void setBtnNextStyle() {
        if (isPhonePass) {

            mBtnNext.setClickable(true);
            mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
            mIvDelete.setVisibility(View.GONE);

        } else {
            if (isIdCardValid && isNameValid) {
                mBtnNext.setClickable(true);
                mBtnNext.setBackgroundResource(R.drawable.background_selector_setting_btn);
            } else {
                mBtnNext.setClickable(false);
                mBtnNext.setBackgroundResource(R.drawable.face_background_selector_setting_btn_forbid);
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back closes an open key board first; only a second press leaves the screen.
        if (mRvIdCardBoard.getVisibility() == View.VISIBLE) {
            showOrHideIdCardBoard(false);
        } else {
            goBack(false);
        }
    }

    /**
     * Builds the result and closes the screen. Only the first token is used, and an empty one adds
     * no extra. A skip always returns RESULT_OK with face_type, phone and verifyCode. Otherwise
     * success returns RESULT_OK with flow flags, and failure returns RESULT_CANCELED.
     */
    private void goBack(boolean skip, String... token) {
        Intent data = new Intent();
        data.putExtra("face_type", mFaceType);
        if (token.length > 0 && !TextUtils.isEmpty(token[0])) {
            data.putExtra("token", token[0]);
        }
        data.putExtra("phone", mPhone);
        data.putExtra("verifyCode", mVerifyCode);
        if (skip) {
            setResult(RESULT_OK, data);
        } else {
            if (isVerifySuccess) {
                if (isH5NeedCallback) {
                    data.putExtra("h5_with_callback", true);
                }
                if (isVerifyForCash) {
                    data.putExtra("verifyForCash", true);
                    // Only the cash flow returns the confidence and image key, filled in by
                    // onVerifyForCash or copied from a child result.
                    data.putExtra(FACE_VERIFY_CONFIDENCE, faceVerifyConfidence);
                    data.putExtra(FACE_VERIFY_IMG_CACHE_KEY, faceImgKey);
                }

                setResult(RESULT_OK, data);
            } else {
                // A fresh intent drops every extra put above, so a cancelled result carries no
                // data.
                data = new Intent();
                setResult(RESULT_CANCELED, data);
            }
        }

        // Calls the superclass back handling to finish; calling this class's onBackPressed would
        // run goBack again.
        super.onBackPressed();
    }

    private MegLiveManager megLiveManager;

    /**
     * On success, starts the SDK's pre-detection with this activity as callback, so onPreStart and
     * onPreFinish follow. On failure, it shows a generic error.
     */
    @Override
    public void onGetBizToken(boolean isSuccess, String bizToken) {
        if (isSuccess) {

            showProgressDialog();
            megLiveManager = MegLiveManager.getInstance();
            megLiveManager.preDetect(FaceAccountVerifyActivity.this, bizToken, "", "https://api.megvii.com", this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
    }

    private boolean isVerifySuccess = false;

    /**
     * On success, it updates the cached auth data when the response marks a real name and a user
     * is logged in, then returns success through goBack. On failure, it shows the server message,
     * or a generic error if none.
     */
    @Override
    public void onVerify(boolean isOk, VerifyBean verifyBean, MarkBean markBean, String show) {
        hideProgressDialog();

        if (isOk) {
            if (TextUtils.equals("1", verifyBean.isRealName) && LoginUtil.getInstance().isLogin()) {
                try {
                    refreshUserInfo(verifyBean);
                } catch (Exception e) {
                    // If the update throws, the cached user is logged out and the update is tried
                    // once more; a second exception is not caught.
                    UserInfoBean.logout(userInfoBean);
                    refreshUserInfo(verifyBean);
                }

            }
            isVerifySuccess = true;
            goBack(false);

        } else {

            if (!TextUtils.isEmpty(show)) {
                UIToolKit.getInstance().showToast(this, show);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
    }

    /**
     * Filled only by verifyDataAndTip and then reused by the permission, biz-token and detection
     * steps, so they must be set before any of those run.
     */
    private String idCard, name;
    private boolean mCanSkip;
    private IdCardFront.DataBean mFrontBean;
    private IdcardBack.DataBean mBackBean;

    /**
     * Result of the confirmFace request. The success message is passed to goBack as its token, so
     * a non-empty message is returned under the token extra.
     */
    @Override
    public void confirmFace(boolean isOk, String show) {
        hideProgressDialog();
        if (isOk) {
            isVerifySuccess = true;
            goBack(false, show);
        } else {
            if (!TextUtils.isEmpty(show)) {
                UIToolKit.getInstance().showToast(this, show);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
    }

    private boolean isVerifyForCash;
    private double faceVerifyConfidence;
    private String faceImgKey;

    /**
     * Result of the cash-flow request. The Base64 face is kept as faceImgKey and returned with the
     * confidence; the empty token adds no token extra.
     */
    @Override
    public void onVerifyForCash(boolean isSuccess, double faceConfidence, String base64Face, String message) {
        hideProgressDialog();
        if (isSuccess) {
            isVerifySuccess = true;
            faceVerifyConfidence = faceConfidence;
            faceImgKey = base64Face;
            goBack(false, "");
        } else {
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    /**
     * Called by the SDK after detection. Only error code 1000 sends the data on; any other code
     * shows an upload failure and logs the message.
     */
    @Override
    public void onDetectFinish(String bizToken, int errorCode, final String message, final String data) {
        if (errorCode == 1000) {
            showProgressDialog();
            byte[] bytes = data.getBytes();
            // Base64.DEFAULT inserts line breaks into the encoded text, and that form is sent to
            // the presenter.
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

            // The cash flow comes first, whatever the face type. Otherwise 2000 or -1 sends name
            // and ID with verify, and 1000 or 3000 uses confirmFace. Any other type sends no
            // request, so the progress dialog stays shown.
            if (isVerifyForCash) {
                presenter.verifyForCash(bizToken, base64, name, idCard);
            } else {
                if (mFaceType == 2000 || mFaceType == -1) {
                    presenter.verify(mPhone, bizToken, base64, name, idCard);
                } else if (mFaceType == 3000 || mFaceType == 1000) {
                    presenter.confirmFace(mPhone, bizToken, base64);
                }
            }

        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.face_upload_fail_content));
            LogProxy.e(TAG, message);
        }
    }

    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    /**
     * Called by the SDK after preDetect. Code 1000 starts detection and ends in onDetectFinish;
     * any other code hides the dialog and shows an error.
     */
    @Override
    public void onPreFinish(String token, int errorCode, String message) {
        if (errorCode == 1000) {
            megLiveManager.startDetect(FaceAccountVerifyActivity.this);
        } else {
            hideProgressDialog();
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            LogProxy.e(TAG, message);
        }
    }

    /**
     * Writes the verified identity and check flags from the response into the cached user bean
     * through LoginUtil.
     */
    private void refreshUserInfo(VerifyBean bean) {
        LoginUtil.getInstance().updateAuth(userInfoBean,
                bean.idCard,
                bean.custName,
                bean.checkPhone,
                bean.faceRealNameCheck,
                bean.phoneRealNameCheck,
                bean.nickName);
    }

    /**
     * Extra keys used in results: the image key and confidence travel in goBack and are read back
     * from child results in onActivityResult.
     */
    public static final String FACE_VERIFY_IMG_CACHE_KEY = "face_verify_base64img_key";
    public static final String TEMP_USER_FACE_IMAGE_BASE64 = "base64_user_face";

    public static final String FACE_VERIFY_CONFIDENCE = "face_verify_confidence";
}
