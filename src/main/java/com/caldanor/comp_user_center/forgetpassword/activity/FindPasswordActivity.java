/*
 * Runs a multi-step password recovery screen that stacks fragments in one container, with each
 * step's title in a parallel stack. Presenter callbacks pick the next step. Depending on the
 * result, the screen pushes a fragment, shows a toast, asks the presenter again, or launches
 * another screen for a result. The verify-code screen reports back under REQ_CONFIRM_CODE and the
 * face screens under REQUEST_CODE, and onActivityResult feeds both results back into the same step
 * logic. A job scheduler service bound in onCreate drives the countdown timers that fragments ask
 * for. The face token step saves phone, code and type in fields, which a permission callback later
 * reads.
 */
package com.caldanor.comp_user_center.forgetpassword.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.forgetpassword.fragment.CustomServiceFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.FindByPhoneFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputAccountFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputNewAccountFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.InputNewPasswordFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.SendCodeFragment;
import com.caldanor.comp_user_center.forgetpassword.fragment.SendVerifyCodeFragment;
import com.caldanor.comp_user_center.forgetpassword.presenter.FindPasswordPresenter;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.PermissionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Acts as the presenter's view and as the event listener for several fragments, so one object
 * receives both presenter results and fragment button events.
 */
public class FindPasswordActivity extends BaseActivity implements FindPasswordContract.View, View.OnClickListener,
        InputAccountFragment.InputAccountEventListener, InputNewAccountFragment.InputNewAccountEventListener, SendCodeFragment.SendCodeEventListener, FindByPhoneFragment.FindByPhoneEventListener, SendVerifyCodeFragment.FindByPhoneListener {

    /**
     * Created once in onCreate and handed to each fragment that needs it through setPresenter, so
     * every step talks to the same presenter instance.
     */
    private FindPasswordContract.Presenter presenter;
    private TextView titleView;


    private static final String TAG = FindPasswordActivity.class.getSimpleName();
    private static final String TAG_INPUT_ACCOUNT = "inputAccount";
    private static final String TAG_INPUT_NEW_ACCOUNT = "inputNewAccount";
    private static final String TAG_INPUT_NEW_PASSWORD = "inputNewPassword";
    private static final String TAG_CUSTOM_SERVICE = "customService";
    private static final String TAG_SEND_CODE = "sendCode";
    private static final String TAG_FIND_BY_PHONE = "findByPhone";
    private static final String TAG_NEW_SEND_CODE = "newSendCode";

    /**
     * Kept in lockstep with titleStack: showFragment pushes to both and hideCurrentFragment pops
     * both, so the top title always belongs to the top fragment.
     */
    private Stack<Fragment> fragmentStack;
    private Stack<String> titleStack;
    /**
     * Stays null until the service connection fires, so every timer method checks it first and
     * does nothing before then.
     */
    private ICityJobSchedulerService schedulerService;

    public static final String KEY_ACCOUNT = "ACCOUNT";
    /**
     * Used for the face recognition screens launched through ARouter; REQ_CONFIRM_CODE is used for
     * VerifyCodeActivity, and onActivityResult branches on these two.
     */
    private static final int REQUEST_CODE = 1000;
    private static final int REQ_CONFIRM_CODE = 116;

    /**
     * HAS_PHONE and NO_PHONE are passed as the type to getNamedOrEmailedStatus and come back
     * unchanged in isNamedOrEmailed, where they choose which decision branch runs.
     */
    public static final int HAS_PHONE = 110;
    public static final int NO_PHONE = 120;
    private static final int CODE_SUCCESS = 1000;

    /**
     * These face types go out in the face screen extras and come back as the type in
     * onFaceConfirmed or as the face_type extra in onActivityResult, where they choose the next
     * step.
     */
    public static final int ONLY_FACE = 1000;
    public static final int FACE_AND_NAME = 2000;
    public static final int FACE_AND_PHONE = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // passwords and codes are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_activity_forget_password);

        // Both stacks must exist before the first showFragment call below, which pushes onto them.
        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        presenter = new FindPasswordPresenter(this);
        initView();
        // Binding is asynchronous, so timer calls made before onServiceConnected are silently
        // skipped.
        bindService(new Intent(this, ICityJobSchedulerService.class), connection, BIND_AUTO_CREATE);
        // With no intent an empty string is passed; if the intent lacks the extra, getStringExtra
        // yields null instead.
        InputAccountFragment fragment = InputAccountFragment.getInstance(getIntent() != null ? getIntent().getStringExtra(KEY_ACCOUNT) : "");
        fragment.setPresenter(presenter);

        showFragment(fragment, "找回密码", TAG_INPUT_ACCOUNT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate so the connection does not outlive the
        // activity.
        unbindService(connection);
    }


    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_common_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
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
    public void onGetCode(boolean isSuccess, String msg) {

        if (isSuccess) {
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", msg);
            intent.putExtra("requestCode", false);
            intent.putExtra("emsType", "findPassword");
            startActivityForResult(intent, REQ_CONFIRM_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }

    }

    @Override
    public void onShowSendVerify(boolean isSuccess, boolean isNamed, String phone) {

        if (isNamed) {
            showFragment(SendVerifyCodeFragment.getInstance(isSuccess, phone), "找回密码", TAG_NEW_SEND_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, "无法获取手机号");
        }
    }

    @Override
    public void onFaceConfirmed(boolean isSuccess, int type, String phone, String msg, String verifyCode) {
        if (isSuccess) {
            if (type == FACE_AND_PHONE) {
                showFragment(InputNewAccountFragment.getInstance(phone, msg), "修改手机号", TAG_INPUT_NEW_ACCOUNT);
            } else if (type == ONLY_FACE) {
                onNextClick(phone, verifyCode);
            } else if (type == FACE_AND_NAME) {
                onNextClick(phone, verifyCode);
            }

        } else {
            // An empty failure message falls back to the generic upload failure string, so a toast
            // appears either way.
            if (!TextUtils.isEmpty(msg)) {
                UIToolKit.getInstance().showToast(this, msg);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.user_center_upload_fail_content));
            }
        }
    }

    //  找回密码邮箱提交结果
    @Override
    public void onSendMailRes(boolean isSuccess, String msg) {
        // Only a successful mail submission closes the screen; a failure leaves the user on the
        // current step.
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, "找回密码提交成功，请登录邮箱查看");
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }


    //    获取新手机号验证码结果
    @Override
    public void onGetNewPhoneVerifyCode(boolean isSuccess, String oldPhone, String newPhone, String faceKey) {

        if (isSuccess) {
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", newPhone);
            intent.putExtra("oldPhone", oldPhone);
            intent.putExtra("faceKey", faceKey);
            intent.putExtra("emsType", "findPassword");
            intent.putExtra("newPhone", true);
            intent.putExtra("requestCode", false);
            startActivityForResult(intent, REQ_CONFIRM_CODE);
        } else {
            UIToolKit.getInstance().showToastShort(this, faceKey);
        }
    }

    //    手机号验证码验证结果
    @Override
    public void onPhoneVerifyStatus(boolean b, String phone, String msg) {

        if (b) {
            UIToolKit.getInstance().showToastShort(this, "验证成功");
            // The msg argument is passed in the verify code position, so the presenter checks
            // naming status with HAS_PHONE and that value.
            presenter.getNamedOrEmailedStatus(HAS_PHONE, phone, msg);
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    //    验证码验证结果
    @Override
    public void onCheckVerifyCode(boolean isSuccess, String msg) {
        // The result is forwarded to the fragment only if one with this tag was added by
        // showFindByPhone; otherwise it is dropped.
        FindByPhoneFragment fragment = (FindByPhoneFragment) getSupportFragmentManager().findFragmentByTag(TAG_FIND_BY_PHONE);
        if (fragment != null) {
            fragment.onCheckVerifyCode(isSuccess, msg);
        }
    }

    //    修改手机号结果
    @Override
    public void onResetPassword(boolean isSuccess, boolean isNeedFinish, String msg) {
        // The success toast and the finish decision are separate. When isNeedFinish is false, msg
        // is also shown after any success toast, and when it is true msg is never shown.
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, "修改手机号成功");
        }

        if (isNeedFinish) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    public void isNamedOrEmailed(boolean isNamed, String result, int type, String verifyCode, String phone, String realName, String IDCard) {

        if (type == NO_PHONE) {
            if (isNamed) {
                navigateToFaceRecognition(FACE_AND_PHONE, phone, realName, IDCard, verifyCode);
            } else if (!TextUtils.isEmpty(result)) {
                if (result.equals("No")) {
                    UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_unbind_mail));
                } else {
                    presenter.getBindedEmail(phone);
                }
            } else {
                showCustomService();
            }

        } else if (type == HAS_PHONE) {
            if (isNamed) {
                navigateToFaceRecognition(ONLY_FACE, phone, realName, IDCard, verifyCode);
            } else if (!TextUtils.isEmpty(result)) {
                if (result.equals("No")) {
                    UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_unbind_mail));
                } else {
                    // 验证人脸和姓名
                    verifyFaceAndName(verifyCode, phone);
                }
            } else {
                verifyFaceAndName(verifyCode, phone);
            }
        }

    }

    /**
     * canSkip and onlyFace are set to true here. The face screen's result comes back under
     * REQUEST_CODE and is read in onActivityResult.
     */
    private void verifyFaceAndName(String verifyCode, String phone) {
        ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").
                withInt("face_type", FACE_AND_NAME).
                withBoolean("canSkip", true).
                withString("verifyCode", verifyCode).
                withBoolean("onlyFace", true).
                withString("phone", phone).
                navigation(this, REQUEST_CODE);
    }

    /**
     * The type chosen by isNamedOrEmailed travels as mFaceType and comes back as face_type in the
     * result, which decides the step after recognition.
     */
    private void navigateToFaceRecognition(int type, String phone, String realName, String IDCard, String verifyCode) {
        ARouter.getInstance().build("/direct/DirectFaceRecognitionActivity").
                withInt("mFaceType", type).
                withString("mPhone", phone).
                withString("name", realName).
                withString("idCard", IDCard).
                withString("mVerifyCode", verifyCode).
                navigation(this, REQUEST_CODE);
    }

    private void showCustomService() {

        showFragment(CustomServiceFragment.getInstance(), "找回密码", TAG_CUSTOM_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // -1 matches none of the face types, so a result without face_type takes no
                // action.
                int type = data.getIntExtra("face_type", -1);
                String phone = data.getStringExtra("phone");
                String verifyCode = data.getStringExtra("verifyCode");

                // The token takes the slot that msg fills in onFaceConfirmed, so both paths build
                // the same new-phone fragment.
                String faceToken = data.getStringExtra("token");

                if (type == FACE_AND_PHONE) {
                    showFragment(InputNewAccountFragment.getInstance(phone, faceToken), "修改手机号", TAG_INPUT_NEW_ACCOUNT);
                } else if (type == ONLY_FACE) {
                    onNextClick(phone, verifyCode);
                } else if (type == FACE_AND_NAME) {
                    onNextClick(phone, verifyCode);
                }
            }
        } else if (requestCode == REQ_CONFIRM_CODE) {

            if (resultCode == RESULT_OK) {
                String verifyCode = data.getStringExtra("codeInput");
                String phone = data.getStringExtra("sendToNo");
                // The newPhone flag tells the two verify-code launches apart. Only
                // onGetNewPhoneVerifyCode sets it to true, and then the old phone and face key are
                // read back for the five-argument password fragment.
                boolean isPhone = data.getBooleanExtra("newPhone", false);
                if (isPhone) {
                    InputNewPasswordFragment fragment = InputNewPasswordFragment.getInstance(phone, verifyCode, data.getStringExtra("oldPhone"), data.getStringExtra("faceKey"), true);
                    fragment.setPresenter(presenter);
                    showFragment(fragment, "输入新密码", TAG_INPUT_NEW_PASSWORD);
                } else {

                    // The plain find-password code path re-enters the naming check with HAS_PHONE,
                    // this time carrying the code the user typed.
                    presenter.getNamedOrEmailedStatus(HAS_PHONE, phone, verifyCode);
                }
            }
        }
    }

    @Override
    public void showEmail(boolean isSuccess, String result) {
        // A bound email goes to SendCodeFragment in email mode (isEmail true). A failed or empty
        // lookup falls back to customer service.
        if (isSuccess && !TextUtils.isEmpty(result)) {

            onShowSendCode(true, result);
        } else {
            showCustomService();
        }
    }

    @Override
    public void onGetFaceToken(boolean isSuccess, int type, String phone, String msg, String verifyCode) {

        if (isSuccess) {
            showProgressDialog();
            // These fields are saved before the permission screen opens because the watcher runs
            // later and reads mFaceType, mPhone and mVerifyCode from them.
            mPhone = phone;
            mVerifyCode = verifyCode;
            mFaceType = type;
            mFaceToken = msg;
            // 检查权限
            PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                @Override
                public void onPermissionStateChanged(int requestCode, boolean hasPermission) {
                    // The watcher acts only when the permission was granted for
                    // PERMISSION_REQUEST_CODE, the same code sent to the permission screen below.
                    if (hasPermission && requestCode == PERMISSION_REQUEST_CODE) {
                        try {
                            // Registers the agent class under FACE_AGENT and the presenter under
                            // FIND_PWD before calling agentPreDect. The parameters are built in
                            // the order token, face type, phone, verify code. If the class cannot
                            // be loaded, only a warning is logged and the flow stops there.
                            RouterClassUtil.getInstance().routerV("FACE_AGENT", Class.forName("com.caldanor.icity.face.FaceAgentUtil"));
                            // The face module reports back through this screen's own presenter.
                            RouterClassUtil.getInstance().routerV("FIND_PWD", presenter);
                            List<BaseObjectParameterBean> parameterBeanList = new ArrayList<>();
                            // msg is the same value that was stored in mFaceToken above.
                            parameterBeanList.add(new BaseObjectParameterBean(String.class, msg));
                            parameterBeanList.add(new BaseObjectParameterBean(int.class, mFaceType));
                            parameterBeanList.add(new BaseObjectParameterBean(String.class, mPhone));
                            parameterBeanList.add(new BaseObjectParameterBean(String.class, mVerifyCode));
                            RouterClassUtil.getInstance().callMethodInModule("FACE_AGENT", "com.caldanor.icity.face.FaceAgentUtil", "agentPreDect", parameterBeanList);
                        } catch (ClassNotFoundException e) {
                            LogProxy.w(TAG, "[ERROR:FACEAGENTUTIL NOT FIND]");
                        }
                    }
                }
            });
            hideProgressDialog();
            // The permission screen is sent the same PERMISSION_REQUEST_CODE that the watcher
            // checks. It is started with NEW_TASK and CLEAR_TOP flags rather than for a result, so
            // its outcome returns only through the watcher.
            ARouter.getInstance().build("/base/BasePermissionRemindActivity").
                    withString("title", "人脸").
                    withInt("type", PERMISSION_REQUEST_CODE).
                    withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                UIToolKit.getInstance().showToast(this, msg);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.user_center_upload_fail_content));
            }
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 3;
    private String mPhone;
    private String mFaceToken;
    private int mFaceType;
    private String mVerifyCode;

    /**
     * The binder cast assumes the service returns its own Binder type. The disconnect callback
     * leaves schedulerService as it is.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ICityJobSchedulerService.Binder binder = (ICityJobSchedulerService.Binder) service;
            schedulerService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * 有多个条目的时候
     *
     * @param targetFragment fragment
     * @param title          title
     */
    private void showFragment(Fragment targetFragment, String title, String tag) {

        // The current top fragment is hidden rather than removed, so going back can show it again
        // with its state intact. With an empty stack, only the first fragment is added.
        if (getPriviousFragment() != null) {
            getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, targetFragment, tag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, targetFragment, tag).commit();
        }
        addFragmentToStack(title, targetFragment);
        titleView.setText(title);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_common_back) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // With one fragment left, the default back handling runs and leaves the activity; with
        // more, only the top step is popped.
        if (fragmentStack.size() > 1) {
            hideCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }


    private void hideCurrentFragment() {
        if (getPriviousFragment() != null) {
            // The pop runs before getPriviousFragment is called for show, so show receives the new
            // top, which is the fragment hidden when the popped one was added.
            getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).show(getPriviousFragment()).commit();
            titleStack.pop();
            // After the pop, peek gives the title of the step now shown; the size check in
            // onBackPressed keeps at least one title.
            titleView.setText(titleStack.peek());
        }
    }

    private void addFragmentToStack(String title, Fragment fragment) {
        fragmentStack.push(fragment);
        titleStack.push(title);
    }

    /**
     * Returns the current top fragment, or null when nothing has been shown yet.
     */
    private Fragment getPriviousFragment() {
        if (fragmentStack.size() > 0) {
            return fragmentStack.peek();
        }
        return null;
    }

    @Override
    public void onShowSendCode(boolean isEmail, String phoneOrEmail) {
        SendCodeFragment fragment = SendCodeFragment.getInstance(isEmail, phoneOrEmail);
        fragment.setPresenter(presenter);
        showFragment(fragment, "找回密码", TAG_SEND_CODE);
    }

    @Override
    public void showFindByPhone() {
        FindByPhoneFragment fragment = FindByPhoneFragment.getInstance();
        fragment.setPresenter(presenter);
        showFragment(fragment, "找回密码", TAG_FIND_BY_PHONE);
    }

    @Override
    public void onNextClick(String account, String verifyCode) {

        // This two-argument instance is used after face confirmation. The REQ_CONFIRM_CODE branch
        // instead uses the five-argument form for the new-phone case.
        InputNewPasswordFragment fragment = InputNewPasswordFragment.getInstance(account, verifyCode);
        fragment.setPresenter(presenter);
        showFragment(fragment, "输入新密码", TAG_INPUT_NEW_PASSWORD);
    }


    @Override
    public String getTitleName() {
        return "找回密码";
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void startTimer(String key, Handler handler, String msg) {
        if (schedulerService != null) {
            // The key lets several countdowns be tracked apart. The duration and interval are
            // fixed here, so callers supply only the key, handler and message.
            schedulerService.startTimer(key, handler, 60000, 1000, msg);
        }
    }

    @Override
    public boolean isTimerRun(String key) {

        // Returns false before the service connects, so callers treat the timer as stopped until
        // then.
        return schedulerService != null && schedulerService.isTimerRun(key);
    }

    @Override
    public void stopTimer(String key) {

        if (schedulerService != null) {
            schedulerService.stopTimer(key);
        }
    }

    @Override
    public void onSendCodeClick(String phone) {

        if (presenter != null) {
            presenter.getVerifyCode(phone);
        }
    }

    @Override
    public void onNoCodeClick(String phone) {
        if (presenter != null) {
            // The NO_PHONE path starts with an empty verify code because the user reports having
            // no code.
            presenter.getNamedOrEmailedStatus(NO_PHONE, phone, "");
        }
    }

    @Override
    public void onNewAccount(String newPhone, String oldPhone, String faceKey) {
        if (presenter != null) {
            // The parameters are passed in a different order from how they arrive: oldPhone goes
            // first and newPhone second.
            presenter.getNewPhoneCode(oldPhone, newPhone, faceKey);
        }
    }
}
