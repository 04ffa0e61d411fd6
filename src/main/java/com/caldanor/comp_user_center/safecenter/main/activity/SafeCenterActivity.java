/*
 * Hosts the account security screens as a stack of fragments in one container, and pairs each
 * pushed fragment with a title so the back button can pop both and restore the header. An
 * AccountPresenter built in onCreate does the requests and reports back through the
 * AccountContent.View callbacks implemented here. The activity forwards each result to the
 * fragment that owns that flow, either through a listener field saved when the fragment was
 * created or by looking it up by tag. Steps that need a password check open CheckPwdActivity for a
 * result, and onActivityResult turns an accepted result into the next fragment. Intent extras
 * choose the starting page: the change-phone flow, the wallet password page, or the safe-center
 * list once wallet info arrives.
 */
package com.caldanor.comp_user_center.safecenter.main.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.comp_user_center.safecenter.bindmail.activity.BindMailActivity;
import com.caldanor.comp_user_center.safecenter.changephone.ChangePhoneFragment;
import com.caldanor.comp_user_center.safecenter.changephone.ChangePhoneNextFragment;
import com.caldanor.comp_user_center.safecenter.main.fragment.BindMailStatusFragment;
import com.caldanor.comp_user_center.safecenter.main.fragment.InputMailVerifyCodeFragment;
import com.caldanor.comp_user_center.safecenter.main.fragment.SafeCenterFragment;
import com.caldanor.comp_user_center.safecenter.safesetting.FingerprintSettingFragment;
import com.caldanor.comp_user_center.safecenter.safesetting.SafeSettingFragment;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.wallet.SetWalletPasswordFragment;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;

import java.util.Stack;

/**
 * ARouter resolves this path to the activity, so other modules can open it by route instead of by
 * class.
 */
@Route(path = "/user/SafeCenterActivity")
public class SafeCenterActivity extends BaseActivity implements View.OnClickListener, AccountContent.View, SafeCenterFragment.SafeCenterFragmentEventListener, ChangePhoneFragment.IChangePhoneListener, ChangePhoneNextFragment.IChangeNextListener, BindMailStatusFragment.BindMailStatusEventListener, InputMailVerifyCodeFragment.VerifyCodeEventListener, FingerprintAuthDialogFragment.FingerprintAuthCallback {
    private static final String TAG = "SafeCenterActivity";

    /**
     * Request codes for the CheckPwdActivity launches. onActivityResult pairs each with the result
     * code it accepts (112 for mail and safe setting, 111 for fingerprint) before opening the next
     * page.
     */
    private static final int REQ_BIND_MAIL = 113;
    private static final int REQ_SAFE_SETTING = 114;
    private static final int REQ_FINGER_PRINT = 115;
    private static final int REQ_SETTED_SECRET = 116;

    /**
     * Parallel stacks: every push adds one fragment and one title together, so both have the same
     * size and the top title belongs to the visible top fragment.
     */
    private Stack<Fragment> fragmentStack;
    private Stack<String> titleStack;
    /**
     * Set only in onGetUserWalletInfo, so it stays null in the change-phone and from-wallet
     * starts. The Alipay, WeChat and email callbacks check it for null before forwarding.
     */
    private SafeCenterFragment mSafeCenterFragment;
    private TextView titleText;
    public AccountPresenter presenter;
    private VerifyBean verifyBean;
    /**
     * Boolean extra that opens the wallet password page instead of the safe-center list. On a
     * successful save the activity returns RESULT_OK and finishes.
     */
    public static final String KEY_IS_FROM_WALLET = "is_from_wallet";
    /**
     * Used as the request code by both popup actions. onActivityResult checks it, and a RESULT_OK
     * there marks the safe-setting page as having an email.
     */
    public static final int REQUEST_CODE = 1000;
    private boolean isFromWallet = false;
    private WalletInfoBean walletInfoBean;
    /**
     * Read from the "changePhone" extra in initIntent. When it is true the wallet info and secret
     * queries are not sent, so the change-phone page stays at the bottom of the stack.
     */
    private boolean changePhone;
    /**
     * Written by settedSecret from the presenter's reply.
     */
    private boolean isSettedSecret = false;
    /**
     * Each listener field is the fragment that owns a flow, stored when that fragment is created.
     * The matching presenter callbacks call through it, so they must arrive after that fragment
     * was pushed.
     */
    private ChangeMainEventListener.ChangeListener changeListener;
    private ChangeMainEventListener.ChangeNextListener changeNextListener;
    private ChangeMainEventListener.SafeSettingListener safeSettingListener;
    private ChangeMainEventListener.FingerprintSettingListener fingerprintSettingListener;
    /**
     * Fragment tags used with findFragmentByTag to route presenter results back to the page that
     * made the request.
     */
    private static final String TAG_INPUT_MAIL_VERIFY_CODE = "input_mail_verify_code";
    private static final String TAG_FINGERPRINT_SETTING = "fingerprint_setting";
    private static final String TAG_BIND_MAIL_STATUS = "bind_mail_status";
    private static final String TAG_INPUT_NEW_WALLET_PASSWORD = "input_new_wallet_password";
    private static final String TAG_SET_WALLET_PASSWORD = "set_wallet_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays, for every
        // page hosted here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_layout_safe_center);
        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        titleText = findViewById(R.id.tv_common_title);
        titleText.setText(getString(R.string.user_center_safecenter_title));
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        isFromWallet = getIntent().getBooleanExtra(KEY_IS_FROM_WALLET, false);
        LogProxy.i(TAG, "onCreate: " + isFromWallet);
        // The dialog is hidden in onGetUserWalletInfo, or at once in initIntent when the
        // change-phone page opens instead.
        showProgressDialog();
        // The presenter must exist before initIntent, which hands it to the change-phone fragment.
        presenter = new AccountPresenter(this);
        initIntent();
        // In the change-phone flow no wallet query is sent, so onGetUserWalletInfo never runs to
        // add the safe-center fragment.
        if (!changePhone) {
            presenter.getUserWalletInfo();
            presenter.isSetedSecret();
        }
        // From the wallet, the password page is the first stack entry. onGetUserWalletInfo skips
        // the safe-center fragment in this case, so back leaves the activity.
        if (isFromWallet) {
            // Added under TAG_SET_WALLET_PASSWORD, the tag onSetWalletPsdV1Result looks up when
            // isFromWallet is true.
            SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) SetWalletPasswordFragment.getInstance(false, false);
            fragment.setPresenter(presenter);
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment, TAG_SET_WALLET_PASSWORD).commit();
            addFragmentToStack("设置钱包密码", fragment);
            titleText.setText("设置钱包密码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unSubscribe();
    }

    /**
     * Called once from onCreate after the presenter is built. When the extra is set, it pushes the
     * change-phone page as the stack bottom and hides the progress dialog, because no wallet query
     * will end it.
     */
    private void initIntent() {
        Intent intent = getIntent();
        //noinspection ConstantConditions
        if (intent != null) {
            changePhone = intent.getBooleanExtra("changePhone", false);
            LogProxy.d(TAG, "initIntent: " + changePhone);
            if (changePhone) {
                hideProgressDialog();
                ChangePhoneFragment fragment = new ChangePhoneFragment();
                fragment.setPresent(presenter);
                // Saved so handleVerifyPwd can pass the presenter's password check result to this
                // page.
                changeListener = fragment;
                getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment, "changePhone").commit();
                addFragmentToStack("修改手机号码", fragment);
                titleText.setText("修改手机号码");
            }
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_safecenter_title);
    }

    @Override
    public void initView() {

    }

    /**
     * Handles the header back arrow and the three buttons of the notice popup. Each popup button
     * dismisses the popup first.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_common_back) {
            onBackPressed();

        } else if (i == R.id.btn_close) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }

        } else if (i == R.id.tv_commit) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }
            // 1000 equals REQUEST_CODE, so the result is handled by that branch of
            // onActivityResult.
            ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation(this, 1000);

        } else if (i == R.id.bind_email) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }
            // Opens mail binding with isBinding "0" inside an "emailInfo" bundle, the same extra
            // key onActivityResult forwards after the password check.
            Intent intent = new Intent(this, BindMailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("isBinding", "0");
            intent.putExtra("emailInfo", bundle);
            startActivityForResult(intent, 1000);

        }
    }

    /**
     * With two or more pages, the top one is removed from the FragmentManager and the one below is
     * shown again with its title restored. With one page or none, the default back behavior runs.
     * Example: [safe center, safe setting] becomes [safe center] and the header reads 安全中心.
     */
    @Override
    public void onBackPressed() {
        if (fragmentStack.size() > 1) {
            getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).show(fragmentStack.peek()).commit();
            titleStack.pop();
            titleText.setText(titleStack.peek());

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckBindMail(final int type, boolean isSuccess, boolean hasBindMail, String errorMsg) {

    }

    /**
     * Every type value shows the same notice popup; type is not read.
     */
    @Override
    public void hasEmailOrAuth(int type) {
        showNotice();
    }

    private BasePopupWindow mNoticePopup;

    /**
     * Builds the popup on first use and wires its buttons to onClick. Later calls reuse it,
     * reapply outside touch, focus, background, input mode and dark mode, then show it again and
     * call update.
     */
    private void showNotice() {
        if (mNoticePopup == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_notice, null);
            mNoticePopup = new BasePopupWindow(root, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置不为null才可以dismiss
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            // The ARGB value is black with alpha 0xb0, a dimmed backdrop behind the popup content.
            mNoticePopup.setBackgroundDrawable(colorDrawable);
            root.findViewById(R.id.btn_close).setOnClickListener(this);
            root.findViewById(R.id.tv_commit).setOnClickListener(this);
            root.findViewById(R.id.bind_email).setOnClickListener(this);
            // 软键盘弹出时调整布局大小
            mNoticePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Dark mode is read from SpHelper on each show, so a theme change between shows is
            // applied.
            mNoticePopup.setDark(mNoticePopup.getContentView(), SpHelper.getInstance().isDarkMode());
            // Anchored to the safe_container view at bottom center with no offset.
            mNoticePopup.showAtLocation((View) findViewById(R.id.safe_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            mNoticePopup.setOutsideTouchable(true);
            mNoticePopup.setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            mNoticePopup.setBackgroundDrawable(colorDrawable);
            // 软键盘弹出时调整布局大小
            mNoticePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mNoticePopup.setDark(mNoticePopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mNoticePopup.showAtLocation((View) findViewById(R.id.safe_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mNoticePopup.update();
        }
    }

    /**
     * The only place that pushes, which keeps the two stacks the same size.
     */
    private void addFragmentToStack(String title, Fragment fragment) {
        fragmentStack.push(fragment);
        titleStack.push(title);
    }

    /**
     * Returns the top of the stack, the page now shown. Stack.peek throws EmptyStackException when
     * nothing has been pushed, so callers need at least one page on the stack.
     */
    private Fragment getPriviousFragment() {
        return fragmentStack.peek();
    }

    /**
     * Reply to getUserWalletInfo from onCreate. The field is kept only on success, but the
     * parameter is what reaches SafeCenterFragment, so the page is built even after the network
     * error toast.
     */
    @Override
    public void onGetUserWalletInfo(boolean isSuccess, boolean isSetedWalletPassword, WalletInfoBean walletInfoBean) {
        if (isSuccess) {
            this.walletInfoBean = walletInfoBean;
        } else {
            UIToolKit.getInstance().showToastShort(this, "网络错误");
        }
        hideProgressDialog();
        if (!isFromWallet) {
            mSafeCenterFragment = (SafeCenterFragment) SafeCenterFragment.getInstance(walletInfoBean);
            // Added without a tag and kept in mSafeCenterFragment. The stack is empty at this
            // point in this start, so it becomes the bottom and back from it finishes the
            // activity.
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, mSafeCenterFragment).commit();
            addFragmentToStack("安全中心", mSafeCenterFragment);
        }
    }

    @Override
    public void onSetPasswordRes(boolean isSuccess, String message) {
        LogProxy.d(TAG, "onSetPasswordRes() called with: isSuccess = [" + isSuccess + "], message = [" + message + "]" + isFromWallet);
        hideProgressDialog();
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, message);
            if (mSafeCenterFragment != null) {
                mSafeCenterFragment.setTitle(getString(R.string.user_center_setted));
            }
            if (isFromWallet) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                if (walletInfoBean != null) {
                    walletInfoBean.hasWalletPassword = 1;
                }
                onBackPressed();
            }

        } else {
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();
    }

    /**
     * isSuccess is not read. The phone-check page opens with request code 160, and
     * onActivityResult hands that result to the safe-center fragment.
     */
    @Override
    public void onSetWalletPassword(boolean isSuccess) {
        gotoNewWalletPsdSetPage();
    }

    private void gotoNewWalletPsdSetPage() {
        ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity")
                .navigation(this, 160);
    }

    /**
     * Asks for the password first. Only result code 112 for REQ_SAFE_SETTING opens the
     * safe-setting page.
     */
    @Override
    public void onSafeSetting() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdActivity.class);
        intent.putExtra("title", getString(R.string.user_center_modify_safe_setting));
        intent.putExtra("type", "type_pwd_4_email");
        intent.putExtra("is_fingerprint_used", false);
        startActivityForResult(intent, REQ_SAFE_SETTING);
    }

    /**
     * Pushed over the current page. The presenter's password check for it comes back through
     * handleVerifyPwd.
     */
    @Override
    public void onChangePhoneClick() {
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        fragment.setPresent(presenter);
        changeListener = fragment;
        showNewFragment(fragment, "修改手机号码", "changePhone");
    }

    /**
     * Same password check as safe setting but with REQ_BIND_MAIL, so a 112 result opens
     * BindMailActivity instead.
     */
    @Override
    public void onBindMailClick() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdActivity.class);
        intent.putExtra("title", getString(R.string.user_center_bind_mail));
        intent.putExtra("type", "type_pwd_4_email");
        intent.putExtra("is_fingerprint_used", false);
        startActivityForResult(intent, REQ_BIND_MAIL);
    }

    /**
     * First step of the wallet password reset by mail. onCheckCodeSuccess pushes the new password
     * page after it.
     */
    @Override
    public void onSendMailVerifyCodeSuccess() {
        InputMailVerifyCodeFragment fragment = InputMailVerifyCodeFragment.getInstance();
        fragment.setPresenter(presenter);
        showNewFragment(fragment, "重置钱包密码", TAG_INPUT_MAIL_VERIFY_CODE);
    }

    /**
     * Hides the current top page rather than removing it, so back can show it again.
     * commitAllowingStateLoss lets this run from onActivityResult or presenter callbacks after
     * state was saved, but the change is lost if the activity is recreated.
     */
    private void showNewFragment(Fragment fragment, String title, String tag) {
        getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, fragment, tag).commitAllowingStateLoss();
        addFragmentToStack(title, fragment);
        titleText.setText(title);
    }

    @Override
    public void handleVerifyStatus(boolean isSuccess, VerifyBean bean) {

    }

    /**
     * Result of the change-phone password check. It reaches a page only if the change-phone
     * fragment was created; otherwise it is dropped.
     */
    @Override
    public void handleVerifyPwd(boolean isSuccess, String message) {
        if (changeListener != null) {
            changeListener.onGetPwdCallback(isSuccess, message);
        }
    }

    /**
     * Called back by ChangePhoneFragment to move on. changeNextListener is set from here, and
     * sendVerifyCode and handNewPhoneVerifyCallback depend on it.
     */
    @Override
    public void onGetPwdCallback() {
        ChangePhoneNextFragment fragment = new ChangePhoneNextFragment();
        fragment.setPresent(presenter);
        changeNextListener = fragment;
        showNewFragment(fragment, "修改手机号码", "ChangePhoneNext");
    }

    /**
     * Requires onGetPwdCallback to have run, since changeNextListener is set only there.
     */
    @Override
    public void sendVerifyCode(boolean isSuccess, String message) {
        changeNextListener.onGetVerifyCodeCallback(isSuccess, message);
    }

    @Override
    public void handNewPhoneVerifyCallback(boolean isSuccess, String message) {
        changeNextListener.onGetNewPhoneCallback(isSuccess, message);
    }

    /**
     * safeSettingListener is set only when onActivityResult pushes the safe-setting page, so both
     * security callbacks need that page to exist.
     */
    @Override
    public void getSecurity(boolean isSuccess, String userInfo, String safeTime, String alarmPush) {
        safeSettingListener.onGetSafeSetting(isSuccess, userInfo, safeTime, alarmPush);
    }

    @Override
    public void setSecurity(boolean isSuccess, String msg) {
        safeSettingListener.onSetSafeSetting(isSuccess, msg);
    }

    /**
     * Result of isSetedSecret from onCreate; only the success flag is kept.
     */
    @Override
    public void settedSecret(boolean isSuccess, String msg) {
        isSettedSecret = isSuccess;
    }

    /**
     * Delivered only when a fragment is present under TAG_BIND_MAIL_STATUS.
     */
    @Override
    public void onSendMailRes(boolean isSuccess, String message) {
        BindMailStatusFragment fragment = (BindMailStatusFragment) getSupportFragmentManager().findFragmentByTag(TAG_BIND_MAIL_STATUS);
        if (fragment != null) {
            fragment.onSendMailRes(isSuccess, message);
        }
    }

    @Override
    public void onCheckMailCode(boolean isSuccess, String errorMsg, String walletPwdToken) {
        InputMailVerifyCodeFragment fragment = (InputMailVerifyCodeFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT_MAIL_VERIFY_CODE);
    }

    /**
     * Routed by tag to the new password page pushed by onCheckCodeSuccess.
     */
    @Override
    public void onResetWalletPassword(boolean isSuccess, String message) {
        SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT_NEW_WALLET_PASSWORD);
        if (fragment != null) {
            fragment.onResetWalletPassword(isSuccess, message);
        }
    }

    /**
     * This and the Alipay and WeChat callbacks below forward to the safe-center page only when it
     * exists.
     */
    @Override
    public void onGetAliPayStatus(boolean isBind, boolean isSuccess, boolean isExpired) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onGetAliPayStatus(isBind, isSuccess, isExpired);
        }
    }

    @Override
    public void onSaveAlipayInfo(boolean isSuccess, WalletInfoBean wallet, String errorMessage) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onSaveAlipayInfo(isSuccess, wallet, errorMessage);
        }
    }

    @Override
    public void onAuthResult(boolean isBind, AuthResult result) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onAuthResult(isBind, result);
        }
    }

    @Override
    public void onGetAliPayInfo(boolean isSuccess, AlipayInfo info, String errorMsg) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onGetAliPayInfo(isSuccess, info, errorMsg);
        }
    }

    /**
     * Hides the progress dialog whether or not the page exists. The secret, WeChat and email
     * callbacks below hide it only when the page is present.
     */
    @Override
    public void onUnbindAlipay(boolean isSuccess, String errorMsg) {
        hideProgressDialog();
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onUnbindAlipay(isSuccess, errorMsg);
        }
    }

    @Override
    public void settedSecret2(boolean isSuccess, String errorMsg) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.settedSecret2(isSuccess, errorMsg);
        }
    }

    @Override
    public void onBindWechat(boolean isSuccess, String msg) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onBindWechat(isSuccess, msg);
        }
    }

    @Override
    public void onUnBindWechat(boolean isSuccess) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onUnBindWechat(isSuccess);
        }
    }

    @Override
    public void onGetEmail(boolean isSuccess, String email) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onGetEmail(isSuccess, email);
        }
    }

    @Override
    public void onSetWalletPsdV1Result(boolean isSuccess, String message) {
        // The V1 result is delivered through the same onResetWalletPassword call as the reset
        // flow, to the password page under the tag it was added with.
        SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) getSupportFragmentManager().findFragmentByTag(isFromWallet ? TAG_SET_WALLET_PASSWORD : TAG_INPUT_NEW_WALLET_PASSWORD);
        if (fragment != null) {
            fragment.onResetWalletPassword(isSuccess, message);
        }
    }

    @Override
    public void onUpdateWechat(boolean isSuccess) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onUpdateWechat(isSuccess);
        }
    }

    /**
     * Ends the change-phone flow: hides the top page, drops every entry above the bottom one and
     * shows the bottom page with its title. Example: [safe center, change phone, change phone
     * next] shrinks to [safe center]. The middle pages were already hidden by showNewFragment.
     */
    @Override
    public void onResetPhoneSuccess() {
        getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).commit();
        // The loop stops at one entry, so the stack must not be empty here.
        while (fragmentStack.size() != 1) {
            fragmentStack.pop();
            titleStack.pop();
        }
        getSupportFragmentManager().beginTransaction().show(fragmentStack.peek()).commit();
        titleText.setText(titleStack.peek());
    }

    /**
     * Second step of the mail reset. The page is pushed under TAG_INPUT_NEW_WALLET_PASSWORD, the
     * tag that onResetWalletPassword and, outside the wallet start, onSetWalletPsdV1Result use.
     */
    @Override
    public void onCheckCodeSuccess() {
        SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) SetWalletPasswordFragment.getInstance(false, true);
        fragment.setPresenter(presenter);
        showNewFragment(fragment, "重置钱包密码", TAG_INPUT_NEW_WALLET_PASSWORD);
    }

    /**
     * Uses the "type_pwd_4_nothing" check. Only result code 111 for REQ_FINGER_PRINT opens the
     * fingerprint page.
     */
    @Override
    public void onFingerprintSetting() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdActivity.class);
        intent.putExtra("title", getString(R.string.user_center_fingerprint));
        intent.putExtra("type", "type_pwd_4_nothing");
        intent.putExtra("is_fingerprint_used", false);
        startActivityForResult(intent, REQ_FINGER_PRINT);
    }

    /**
     * True only when wallet info was received and hasWalletPassword is 1. onSetPasswordRes sets
     * that value after a successful save.
     */
    @Override
    public boolean getWalletIsHavePwd() {
        return walletInfoBean != null && walletInfoBean.hasWalletPassword == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 160 goes straight to the safe-center page and returns, skipping super. Every
        // other request reaches super after its branch.
        if (requestCode == 160) {
            mSafeCenterFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Intent intent = new Intent();
        if (requestCode == REQ_BIND_MAIL && resultCode == 112) {
            intent.setClass(this, BindMailActivity.class);
            // Forwards the emailInfo bundle from the password check to the mail binding page.
            intent.putExtra("emailInfo", data.getBundleExtra("emailInfo"));
            startActivity(intent);

        } else if (requestCode == REQ_SAFE_SETTING && resultCode == 112) {
            Bundle emailBundle = data.getBundleExtra("emailInfo");
            boolean authenticate = SpHelper.getInstance().getUserInfoBean().isAuthenticate();
            // authenticate ends false only when the user is not authenticated and the returned
            // bundle has an empty or missing email. Example: not authenticated with email "" gives
            // false. Not authenticated with no bundle gives true, because isEmailNull needs a
            // non-null bundle.
            boolean isEmailNull = emailBundle != null && TextUtils.isEmpty(emailBundle.getString("email", ""));
            if (!authenticate && isEmailNull) {
                authenticate = false;
            } else {
                authenticate = true;
            }
            SafeSettingFragment fragment = SafeSettingFragment.getInstance(authenticate);
            fragment.setPresent(presenter);
            safeSettingListener = fragment;
            showNewFragment(fragment, "安全设置", "safeCenter");

        } else if (requestCode == REQ_FINGER_PRINT && resultCode == 111) {
            // The fingerprint page gets no presenter. onAuthCallback reaches it through
            // fingerprintSettingListener.
            FingerprintSettingFragment fragment = new FingerprintSettingFragment();
            fingerprintSettingListener = fragment;
            showNewFragment(fragment, "指纹验证", TAG_FINGERPRINT_SETTING);

        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                SafeSettingFragment fragment = (SafeSettingFragment) getSupportFragmentManager().findFragmentByTag("safeCenter");
                if (fragment != null) {
                    fragment.setHasEmail(true);
                }
            }

        } else if (requestCode == 1100) {
            // RESULT_OK for request 1100 closes this activity.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthCallback(boolean authSuccess, String errorMessage) {
        if (authSuccess) {
            fingerprintSettingListener.onAuthSuccess();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
