/*
 * Screen where the signed-in user re-enters the password, or passes a fingerprint check, before a
 * protected action. initData reads the launch extras, initViews wires the input, the commit button
 * and the links, and each onResume decides whether to show the fingerprint hint or the fingerprint
 * dialog. The typed password goes to CheckPwdPresenterImpl, which answers through onVerifyPwd or
 * onVerify4Email, while a fingerprint result arrives in onAuthCallback. On success the screen
 * either opens the web page described by the passed IcityBean or hands a result code back to its
 * caller, and then finishes.
 */
package com.caldanor.comp_user_center.checkpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintFirsttimeDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * description:  验证密码主页面
 */
@Route(path = "/user/CheckPwdActivity")
public class CheckPwdActivity extends BaseActivity implements View.OnClickListener, CheckPwdContract.CheckPwdView, FingerprintAuthDialogFragment.FingerprintAuthCallback {


    /**
     * 保存 标题
     */
    private String mTitle;
    /**
     * 保存 传入的类型------type
     */
    private String mType;


    /**
     * type 删除用户，未传值
     */
    public static final String TYPE_PWD_4_NOTHING = "type_pwd_4_nothing";

    /**
     * type 验证密码-修改邮箱
     */
    public static final String TYPE_PWD_4_EMAIL = "type_pwd_4_email";

    /**
     * 保存 密码输入框value是否达到标准，至少6位
     */
    private boolean isLength = false;
    /**
     * 保存 密码输入框
     */
    private EditText mEtPwd;
    /**
     * 保存 提交按钮
     */
    private TextView mTvCommit;
    /**
     * 指纹内容
     */
    private TextView mTvHintContent;
    /**
     * 指纹标题
     */
    private TextView mTvHintTitle;
    /**
     * 验证密码的presenter
     */
    private CheckPwdContract.CheckPwdPresenter presenter;
    /**
     * 保存指纹工具类
     */
    private FingerprintUtil fingerprintUtil;
    /**
     * 保存指纹弹窗
     */
    private FingerprintAuthDialogFragment fingerprintDialogFragment;

    /**
     * Fingerprint settings of the current user. intOpen picks the branch in showFingerprintDialog,
     * and intFirstTime decides whether the first-time dialog is still due. It is reloaded after
     * the safe center returns.
     */
    private FingerprintUserBean userBean;
    /**
     * 指纹验证剩余可失败次数
     */
    private int maxCount = 5;

    /**
     * 保存 设置能否使用指纹
     */
    private boolean isFingerprintUsed;
    /**
     * Intent extra key for isFingerprintUsed. When the caller leaves it out, initData defaults it
     * to true, so fingerprint is offered.
     */
    public static final String IS_FINGERPRINT_USED = "is_fingerprint_used";


    /**
     * 保存 跳转到非本模块web页面
     */
    private IcityBean icityBean;
    /**
     * 保存 是否从其他模块跳转过来
     */
    private boolean isFromApp;

    /**
     * Request code for opening the safe center. onActivityResult reacts to this code by reloading
     * userBean.
     */
    public static final int REQ_SAFE_CENTER = 0x65;//安全中心
    /**
     * Result code set when the password or fingerprint check succeeds and the screen was not
     * launched with an IcityBean.
     */
    public static final int RES_SUCCESS_1 = 0x6f;//验证成功
    /**
     * Result code for the email flow. The Intent carries the presenter's Bundle under "emailInfo".
     */
    public static final int RES_SUCCESS_2 = 0x70;//验证成功 获取手机号和邮箱
    public static final int RES_SUCCESS_3 = 0x71;//允许指纹打开页面

    //-------------------------- 生命周期开始 ---------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止界面截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before initViews, because its findViewById calls need it.
        // initData runs before initViews because the toolbar shows mTitle.
        setContentView(R.layout.user_center_layout_activity_checkpwd);
        //根据传值情况初始化各控件
        initData();
        //初始化view
        initViews();

        /**
         * 显示软键盘
         */
        showInputMethod(mEtPwd);
    }

    /**
     * Reads the launch extras. Their presence decides the title, whether fingerprint may be
     * offered, and whether success opens a web page or returns a result.
     */
    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mType = intent.getStringExtra("type");
        isFingerprintUsed = intent.getBooleanExtra(IS_FINGERPRINT_USED, true);
        icityBean = (IcityBean) intent.getParcelableExtra("icityBean");
        // An IcityBean marks a launch from another module. Its non-empty name overrides the
        // "title" extra, and its closePre is forced to "0" before it is passed on in jumpToApp.
        if (icityBean != null) {
            isFromApp = true;
            if (!TextUtils.isEmpty(icityBean.getName())) {
                mTitle = icityBean.getName();
            }
            //closePre 默认传0
            icityBean.closePre = "0";
        }
        // Loaded once here and refreshed only in onActivityResult. showFingerprintDialog
        // dereferences it without a null check.
        userBean = FingerprintUtil.getCurrentUser();
    }

    private void initViews() {
        // The presenter is created here, so onDestroy depends on initViews having run.
        presenter = new CheckPwdPresenterImpl(this);
        fingerprintUtil = new FingerprintUtil(this);

        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(mTitle);

        /**
         * 返回控件的点击事件
         */
        toolbar.mBackRl.setOnClickListener(this);
        /**
         * 保存 密码输入框
         */
        mEtPwd = findViewById(R.id.et_pwd);
        /**
         * 为输入框配置onTextChanged 监听器
         */
        mEtPwd.addTextChangedListener(new EditChangedListener(mEtPwd));
        /**
         * 保存 密码显示开关
         */
        ToggleButton tbtn = findViewById(R.id.bt_show_pwd);
        // Checked shows the characters in plain text, unchecked masks them again. The text itself
        // is untouched, and only its display changes.
        tbtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                /**
                 * 密码可见
                 */
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                /**
                 * 密码不可见
                 */
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        /**
         * 保存 确认按钮
         */
        mTvCommit = findViewById(R.id.tv_commit);
        /**
         * 确认按钮的点击监听
         */
        mTvCommit.setOnClickListener(this);
        /**
         * 指纹相关title
         */
        mTvHintTitle = findViewById(R.id.tv_check_pwd_hint_title);
        /**
         * 指纹相关content
         */
        mTvHintContent = findViewById(R.id.tv_check_pwd_hint_content);
        // The fingerprint hint text is clickable and opens the safe center, where the user can
        // change fingerprint settings.
        mTvHintContent.setOnClickListener(this);

        /**
         * 保存 TV_1  意见建议
         */
        TextView tvFeedback =   findViewById(R.id.tv_1);
        /**
         * 设置监听
         */
        tvFeedback.setOnClickListener(this);
        /**
         * 保存 TV_2 找回密码
         */
        TextView tvFindPwd =  findViewById(R.id.tv_2);
        /**
         * 设置监听
         */
        tvFindPwd.setOnClickListener(this);

        /**
         * 显示虚拟键盘
         */
        showInputMethod(mEtPwd);

        /**
         * 控制提交按钮是否可用
         */
        showBtCommint();
    }

    /**
     * Runs on every return to the screen, including the return from the safe center. Because
     * onActivityResult is delivered before onResume, the fingerprint decision then uses the
     * refreshed userBean.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断指纹弹窗
        showFingerprintDialog();
    }

    /**
     * 控制指纹弹窗是否显示
     */
    private void showFingerprintDialog() {
        // Keeps a second auth dialog from being stacked on top of one that is already showing when
        // the activity resumes again.
        if (fingerprintDialogFragment != null && fingerprintDialogFragment.isVisible()) {
            return;
        }
        //判断是否已登录
        if (LoginUtil.getInstance().isLogin()
                && isFingerprintUsed) {
            //是否支持指纹识别
            if (fingerprintUtil.isHardwareEnable()) {
                //查看当前用户，指纹是否开启
                if (userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_CLOSE) {
                    //显示 指纹帮助说明hintView
                    showFirstTimeDialog(userBean.intFirstTime);
                } else if (userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_OPEN_HALF
                        || userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_OPEN) {
                    // The auth dialog opens only if a fingerprint is enrolled on the device.
                    // Otherwise nothing here changes, and the hint keeps whatever visibility it
                    // had.
                    if (fingerprintUtil.isRegisteredFingerprint()) {
                        showHint(false);
                        //弹窗
                        maxCount = 5;
                        // maxCount is reset to 5 just before this, so every new dialog allows five
                        // failures before onAuthCallback dismisses it.
                        fingerprintDialogFragment = new FingerprintAuthDialogFragment();
                        fingerprintDialogFragment.show(getSupportFragmentManager(), "finger_print");
                    }
                }
            } else {
                //隐藏指纹提示
                showHint(false);
            }
        } else {
            //隐藏指纹提示
            showHint(false);
        }
    }

    /**
     * 指纹相关组件显示
     *
     * @param isShow
     */
    private void showHint(boolean isShow) {
        if (isShow) {
            mTvHintTitle.setVisibility(View.VISIBLE);
            mTvHintContent.setVisibility(View.VISIBLE);
        } else {
            mTvHintTitle.setVisibility(View.GONE);
            mTvHintContent.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示第一次弹窗
     *
     * @param state
     */
    private void showFirstTimeDialog(int state) {
        // The hint shows whenever fingerprint is off for this user, so the user can reach the safe
        // center from it.
        showHint(true);
        // The first-time dialog appears once per user. The flag is cleared to 0 and saved with
        // setCurrentUser, so later resumes skip it.
        if (state == 1) {
            userBean.intFirstTime = 0;
            showFirstTimeDialog();
            FingerprintUtil.setCurrentUser(userBean);
        }
    }

    private void showFirstTimeDialog() {
        FingerprintFirsttimeDialogFragment frament = new FingerprintFirsttimeDialogFragment();
        frament.show(getSupportFragmentManager(), "finger_print_fitst");
    }


    @Override
    public String getTitleName() {
        return mTitle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending requests, so a response that arrives after the screen is destroyed never
        // reaches this view.
        presenter.unSubscribe();
    }


    //-------------------------- 周期方法结束 ---------------------------------------------------

    // ------------------------- 点击事件开始 ---------------------------------------------------


    @Override
    public void onClick(View view) {
        // Routes every click listener registered in initViews by view id. The commit button only
        // reaches here while showBtCommint keeps it clickable.
        int id = view.getId();
        if (id == R.id.iv_common_back) {//返回
            finish();
        } else if (id == R.id.tv_1) {//意见
            gotoFeedback();
        } else if (id == R.id.tv_2) {//忘记密码
            gotoForget();
        } else if (id == R.id.tv_commit) {//确认
            //向服务器提交验证
            doVerify();
        } else if (id == R.id.tv_check_pwd_hint_content) {//指纹帮助
            gotoSafeCenter();
        }
    }

    /**
     * 意见反馈
     */
    private void gotoFeedback() {
        ARouter.getInstance()
                .build("/unfeedback/FeedbackAIAssistantActivity")
                .navigation();
    }

    /**
     * 忘记密码
     */
    private void gotoForget() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        // Pre-fills the password recovery screen with the phone number stored for the signed-in
        // user.
        intent.putExtra("ACCOUNT", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        startActivity(intent);
    }

    /**
     * 安全中心
     */
    private void gotoSafeCenter() {
        Intent safeIntent = new Intent(this, SafeCenterActivity.class);
        // Started for a result so that onActivityResult can reload the fingerprint settings the
        // user may have changed.
        startActivityForResult(safeIntent, REQ_SAFE_CENTER);
    }

    /**
     * 点击确定按钮的后续点击事件
     */
    private void doVerify() {
        // Validates the input locally before any request is made. Both an empty and a short
        // password stop with a toast and do not call the presenter.
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            /**
             * 保存 提示信息
             */
            String strHint = ResourcesUtil.getString(this, R.string.user_center_check_error1);
            UIToolKit.getInstance().showToastShort(this, strHint);
            return;
        }
            // This repeats the six-character rule that showBtCommint enforces. A 5-character entry
            // such as "abcde" stops here with the second error message.
            if (pwd.length() < 6) {
                /**
                 * 密码长度不足
                 */
                String strHint = ResourcesUtil.getString(this, R.string.user_center_check_error2);
                UIToolKit.getInstance().showToastShort(this, strHint);
                return;
            }
             // The email flow also sends the stored phone number and expects the binding details
             // back. Any other type, including a missing one, uses the plain password check.
             if (TextUtils.equals(TYPE_PWD_4_EMAIL, mType)) {
                /**
                 * 获取手机号
                 */
                String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
                /**
                 * 调用验证密码方法
                 */
                presenter.doVerifyForEmail(phone, pwd);
            } else {
                /**
                 * 调用验证密码方法
                 */
                presenter.doVerifyPwd(pwd);
            }


    }


    // ----------------------------  接口实现开始 ---------------------------------------------------

    @Override
    public void showLoadingProgress() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    /**
     * Callback for the plain password check. On failure the screen stays open and shows the
     * presenter's message, so the user can try again.
     */
    @Override
    public void onVerifyPwd(boolean success, String msg) {
        if (success) {
            if (isFromApp) {
                jumpToApp();
            } else {
                setResult(RES_SUCCESS_1);
                finish();
            }
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    public void onVerify4Email(boolean success, String msg, Bundle info) {
        // The Bundle from the presenter is forwarded unchanged under "emailInfo" for the caller to
        // read in its own result handler.
        if (success) {
            Intent data = new Intent();
            //返回邮箱信息
            data.putExtra("emailInfo", info);
            setResult(RES_SUCCESS_2, data);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    /**
     * Opens the web page described by icityBean and closes this screen, so going back does not
     * return to the password prompt.
     */
    private void jumpToApp() {
        //跳转到指定web页面
        ARouter.getInstance().build("/web/WebviewActivity")
                .withParcelable("icityBean", icityBean)
                .navigation();
        //跳转到指定web页面后，关闭当前页面
        finish();
    }


    /**
     * A successful fingerprint follows the same exit path as a successful password: jumpToApp, or
     * RES_SUCCESS_1 and finish.
     */
    @Override
    public void onAuthCallback(boolean success, String msg) {
        if (success) {
            //关闭弹窗
            fingerprintDialogFragment.dismiss();
            if (isFromApp) {
                jumpToApp();
            } else {
                setResult(RES_SUCCESS_1);
                finish();
            }
        } else {
            // Counts down from 5: the 5th failure takes it from 1 to 0 and dismisses the dialog,
            // leaving only password entry. The next onResume resets the counter to 5.
            maxCount--;
            if (maxCount == 0) {
                //关闭弹窗
                fingerprintDialogFragment.dismiss();
            }
        }

    }

    // -----------------------  接口实现结束  -------------------------------------------------------
    class EditChangedListener implements TextWatcher {

        /**
         * 保存 记录输入的字符
         */
        private CharSequence temp;
        /**
         * 保存 记录当前输入框
         */
        private EditText et;

        /**
         * Recomputes isLength after each edit and refreshes the commit button's state.
         */
        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // The id check limits the update to the password field, the only field this listener
            // is attached to.
            if (et.getId() == R.id.et_pwd) {
                // Compares the CharSequence captured in beforeTextChanged with the six-character
                // minimum.
                isLength = temp.length() >= 6;
                showBtCommint();
            }

        }
    }

    /**
     * 控制提交按钮是否可用的方法
     */
    private void showBtCommint() {
        // Besides toggling clickability, this swaps the background, so a disabled button also
        // looks pressed-out. initViews calls it once so the button starts disabled.
        if (isLength) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the safe center result matters here. The reloaded settings are applied by the
        // onResume that follows.
        if (requestCode == REQ_SAFE_CENTER) {
            userBean = FingerprintUtil.getCurrentUser();
        }
    }
}
