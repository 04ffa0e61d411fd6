/*
 * Drives the wallet-password reset screen as a stack of fragments inside one activity, each paired
 * with a title. On start it asks the presenter either to check the bound mail (forget flow) or to
 * load wallet info. Presenter callbacks then push the bind-mail status, mail verify-code and
 * new-password fragments in turn, or finish the activity. Back presses pop the stacks.
 * fragmentStack and titleStack must change together so that each title matches its fragment. The
 * presenter is shared with every pushed fragment and unsubscribed in onDestroy.
 */
package com.caldanor.comp_user_center.safecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.safecenter.bindmail.activity.BindMailActivity;
import com.caldanor.comp_user_center.safecenter.main.fragment.BindMailStatusFragment;
import com.caldanor.comp_user_center.safecenter.main.fragment.InputMailVerifyCodeFragment;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.wallet.SetWalletPasswordFragment;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;

import java.util.Stack;

/**
 * 设置支付密码界面
 */
public class ForgetWalletPasswordActivity extends BaseActivity
    implements View.OnClickListener, AccountContent.View, BindMailStatusFragment.BindMailStatusEventListener,
    InputMailVerifyCodeFragment.VerifyCodeEventListener {

  private static final String TAG_BIND_MAIL_STATUS = "bind_mail_status";
  private static final String TAG_INPUT_MAIL_VERIFY_CODE = "input_mail_verify_code";
  private static final String TAG_INPUT_NEW_WALLET_PASSWORD = "input_new_wallet_password";
  private static final String TAG_SET_WALLET_PASSWORD = "set_wallet_password";

  private TextView titleText;
  private AccountContent.Presenter presenter;
  /**
   * A parallel stack of titles, pushed and popped together with fragmentStack, so both always have
   * the same depth.
   */
  private Stack<Fragment> fragmentStack;
  private Stack<String> titleStack;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while passwords
    // are entered.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.user_center_find_wallet_password);

    fragmentStack = new Stack<>();
    titleStack = new Stack<>();

    titleText = (TextView) findViewById(R.id.tv_common_title);
    titleText.setText("重置钱包密码");

    findViewById(R.id.iv_common_back).setOnClickListener(this);

    presenter = new AccountPresenter(this);

    Intent intent = getIntent();
    // A missing intent, or one without a true "forget" extra, takes the wallet-info path. Only
    // forget=true starts the bind-mail check with type 1, which onCheckBindMail treats as the
    // first load.
    if (intent == null) {
      showProgressDialog();
      presenter.getUserWalletInfo();
    } else {
      boolean isForgetFlag = intent.getBooleanExtra("forget", false);
      if (isForgetFlag) {
        presenter.checkBindMail(1);
        showProgressDialog();
      } else {
        showProgressDialog();
        presenter.getUserWalletInfo();
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unsubscribing stops presenter callbacks from reaching the destroyed activity.
    presenter.unSubscribe();
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.iv_common_back) {
      onBackPressed();
    }
  }

  @Override public void onBackPressed() {
    // When more than one fragment is stacked, back removes the top one, shows the one below and
    // restores its title. For example, going back from the verify-code step returns to the
    // mail-status step. With one fragment or none, the default back behaviour closes the activity.
    if (fragmentStack.size() > 1) {
      getSupportFragmentManager().beginTransaction().remove(fragmentStack.pop()).show(fragmentStack.peek()).commit();
      titleStack.pop();
      titleText.setText(titleStack.peek());
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Setup happens in onCreate, so the base-class hooks are left empty.
   */
  @Override public void initView() {

  }

  @Override public void initTitle() {

  }

  /**
   * This is the only place that pushes, and it keeps the two stacks in step.
   */
  private void addFragmentToStack(String title, Fragment fragment) {
    fragmentStack.push(fragment);
    titleStack.push(title);
  }

  private Fragment getPriviousFragment() {
    // Stack.peek throws EmptyStackException on an empty stack, so callers must have pushed at
    // least one fragment first.
    return fragmentStack.peek();
  }

  private void showNewFragment(Fragment fragment, String title, String tag) {
    // The current top is hidden before the new fragment is pushed, which needs a non-empty stack.
    // Both fragments stay in the FragmentManager so that back can show the old one again.
    getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).add(R.id.fram_container, fragment, tag).commit();
    addFragmentToStack(title, fragment);

    titleText.setText(title);
  }

  @Override public String getTitleName() {
    return "重置钱包密码";
  }

  @Override public void getSecurity(boolean flag, String msg, String question, String status) {

  }

  @Override public void setSecurity(boolean flag, String msg) {

  }

  @Override public void settedSecret(boolean flag, String msg) {

  }

  @Override public void hasEmailOrAuth(int type) {

  }

  @Override public void onCheckCodeSuccess() {
    // After the mail code checks out, the new-password fragment is pushed with the shared
    // presenter.
    SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) SetWalletPasswordFragment.getInstance(false, true);
    fragment.setPresenter(presenter);
    showNewFragment(fragment, "重置钱包密码", TAG_INPUT_NEW_WALLET_PASSWORD);
  }

  @Override public void onCheckBindMail(int type, boolean success, boolean isBind, String email) {
    hideProgressDialog();
    // Type 1 is the initial check started from onCreate. A failure there finishes the activity,
    // while a success places the status fragment either as the first entry or on top of an
    // existing one.
    if (type == 1) {
      if (success) {
        BindMailStatusFragment fragment = BindMailStatusFragment.getInstance(isBind, email);
        fragment.setPresenter(presenter);

        // This branch check is needed because hiding a previous fragment calls peek, which would
        // throw on an empty stack.
        if (fragmentStack.size() > 0) {
          getSupportFragmentManager().beginTransaction()
              .hide(getPriviousFragment())
              .add(R.id.fram_container, fragment, TAG_BIND_MAIL_STATUS)
              .commit();
          addFragmentToStack("重置钱包密码", fragment);
        } else {
          getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment, TAG_BIND_MAIL_STATUS).commit();
          addFragmentToStack("重置钱包密码", fragment);
        }

        titleText.setText("重置钱包密码");
      } else {
        finish();
      }

    } else {
      // Other types are later re-checks, so the result goes to the status fragment already added
      // under its tag. If that fragment is not present, the result is dropped.
      BindMailStatusFragment fragment = (BindMailStatusFragment) getSupportFragmentManager().findFragmentByTag(TAG_BIND_MAIL_STATUS);
      if (fragment != null) {
        fragment.onCheckBindMail(success, isBind, email);
      }
    }

  }

  @Override public void onSendMailRes(boolean success, String msg) {
    // The send-mail result goes to the status fragment if it has been added. Otherwise nothing
    // happens.
    BindMailStatusFragment fragment = (BindMailStatusFragment) getSupportFragmentManager().findFragmentByTag(TAG_BIND_MAIL_STATUS);
    if (fragment != null) {
      fragment.onSendMailRes(success, msg);
    }
  }

  @Override public void onGetUserWalletInfo(boolean success, boolean case_type, WalletInfoBean wallet) {
    hideProgressDialog();
    // Every outcome finishes this activity. Only a success with a non-null wallet first routes to
    // the phone-check wallet screen through ARouter.
    if (success) {
      if (wallet == null) {
        finish();
        return;
      }

      ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity").navigation();
      finish();
    } else {
      finish();
    }
  }

  @Override public void onSetPasswordRes(boolean success, String msg) {
    hideProgressDialog();
    if (success) {
      // On success the change is toasted, RESULT_OK is set and the activity closes. On failure
      // the user stays here to retry.
      IcityToast.getInstance().showToastShort(this, "钱包密码修改成功");
      setResult(RESULT_OK);
      finish();
    } else {
      IcityToast.getInstance().showToastShort(this, msg);
    }
  }

  @Override public void handleVerifyStatus(boolean success, VerifyBean verifyBean) {

  }

  @Override public void onSetWalletPsdV1Result(boolean success, String msg) {
    hideProgressDialog();
    if (success) {
      // On success the change is toasted, RESULT_OK is set and the activity closes. On failure
      // the user stays here to retry.
      IcityToast.getInstance().showToastShort(this, "钱包密码修改成功");
      setResult(RESULT_OK);
      finish();
    } else {
      IcityToast.getInstance().showToastShort(this, msg);
    }
  }

  @Override public void onResetWalletPassword(boolean success, String msg) {
    // Only the progress dialog is closed; no result or navigation follows this callback.
    hideProgressDialog();
  }

  /**
   * This screen does not act on the WeChat, Alipay, email and verification callbacks that follow.
   */
  @Override public void onBindWechat(boolean success, String msg) {

  }

  @Override public void onUpdateWechat(boolean success) {

  }

  @Override public void onUnBindWechat(boolean success) {

  }

  @Override public void onGetEmail(boolean success, String mail) {

  }

  @Override public void onGetAliPayInfo(boolean success, AlipayInfo info, String msg) {

  }

  @Override public void onGetAliPayStatus(boolean success, boolean isSigned, boolean isOpened) {

  }

  @Override public void onUnbindAlipay(boolean success, String msg) {

  }

  @Override public void onSaveAlipayInfo(boolean success, WalletInfoBean wallet, String msg) {

  }

  @Override public void settedSecret2(boolean flag, String msg) {

  }

  @Override public void onCheckMailCode(boolean success, String msg, String phone) {

  }

  @Override public void onAuthResult(boolean success, AuthResult result) {

  }

  @Override public void handleVerifyPwd(boolean success, String msg) {

  }

  @Override public void handNewPhoneVerifyCallback(boolean success, String msg) {

  }

  @Override public void sendVerifyCode(boolean success, String msg) {

  }

  @Override public void showLoadingDialog() {

  }

  @Override public void dismissLoadingDialog() {

  }

  @Override public Context getContext() {
    return this;
  }

  /**
   * Starts the password check for mail binding. Its result comes back in onActivityResult under
   * REQ_BIND_MAIL.
   */
  @Override public void onBindMailClick() {
    Intent intent = new Intent();
    intent.setClass(this, CheckPwdActivity.class);
    intent.putExtra("title", getString(R.string.user_center_bind_mail));
    intent.putExtra("type", "type_pwd_4_email");
    intent.putExtra("is_fingerprint_used", false);
    startActivityForResult(intent, REQ_BIND_MAIL);
  }

  private static final int REQ_BIND_MAIL = 113;
  /**
   * Used as the request code for BindMailActivity. That result is not handled by the switch below
   * and only reaches super.
   */
  public static final int REQUEST_CODE = 1000;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQ_BIND_MAIL:
        // Only result code 112 moves on to binding mail. In that case data must be non-null,
        // because its "emailInfo" bundle is read and passed on unchanged.
        if (resultCode == 112) {//跳转到绑定邮箱界面
          Intent intent = new Intent();
          intent.setClass(this, BindMailActivity.class);
          Bundle bundle = data.getBundleExtra("emailInfo");
          intent.putExtra("emailInfo", bundle);
          startActivityForResult(intent, REQUEST_CODE);
        }
        break;
      default:
        break;
    }
    // Calling super after the switch still lets the base class and fragments see every result.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onSendMailVerifyCodeSuccess() {
    // A successful send pushes the verify-code fragment, which shares the presenter, on top of the
    // status fragment.
    InputMailVerifyCodeFragment fragment = InputMailVerifyCodeFragment.getInstance();
    fragment.setPresenter(presenter);
    showNewFragment(fragment, "重置钱包密码", TAG_INPUT_MAIL_VERIFY_CODE);
  }
}
