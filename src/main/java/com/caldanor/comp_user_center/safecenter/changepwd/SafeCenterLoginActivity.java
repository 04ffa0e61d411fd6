/*
 * Runs the password change flow as a stack of fragments inside one activity, starting either on
 * the old-password screen or directly on the set-password screen, depending on the launch extra.
 * Each new screen hides the current top fragment and is pushed onto fragmentStack, and its title
 * onto titleStack. Back pops one entry from each stack. A single presenter is shared by every
 * fragment. Its results come back through this activity's View methods and are passed to whichever
 * listener fragment is on top.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.UIToolKit;

import java.util.Stack;

public class SafeCenterLoginActivity extends BaseActivity
    implements View.OnClickListener,
        SafeCenterLoginContract.View,
        SafeCenterModifyPwdFragment.IModifyPwdListener,
        SafeCenterMsgModifyFragment.IMsgModifyListener,
        SafeCenterMsgModifyNextFragment.IMsgModifyNextListener {

  private static final String TAG = "SafeCenterLoginActivity";
  /**
   * Kept in step with titleStack. Every start method pushes one entry to each stack, and
   * onBackPressed pops one from each, so the two sizes stay equal.
   */
  private Stack<Fragment> fragmentStack;
  private Stack<String> titleStack;
  private TextView titleText;
  /**
   * Created once in onCreate and handed to every fragment, so all network results return through
   * this activity.
   */
  private SafeCenterLoginContract.Presenter presenter;
  /**
   * These three listener fields hold the most recently started fragment of each kind. Each start
   * call overwrites them.
   */
  private LoginMainEventListener.ModifyPwdListener modifyPwdListener;
  private LoginMainEventListener.MsgModifyPwdListener msgModifyPwdListener;
  private LoginMainEventListener.MsgModifyPwdNextListener msgModifyPwdNextListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keep password screens out of screenshots and the recents preview
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.user_center_layout_safe_center);
    fragmentStack = new Stack<>();
    titleStack = new Stack<>();
    titleText = findViewById(R.id.tv_common_title);
    findViewById(R.id.iv_common_back).setOnClickListener(this);
    presenter = new SafeCenterLoginPresenter(this);
    // Only the exact extra "modify" opens the old-password screen. A missing extra reads as null,
    // so TextUtils.equals is false and the set-password screen is the first page.
    if (TextUtils.equals(getIntent().getStringExtra("key_modify"), "modify")) {
      startModifyPwdFragment();
    } else {
      startMsgModifyNextFragment();
    }
  }

  /**
   * Adds the fragment without hiding anything, which assumes the stack is empty, as it is when
   * onCreate calls this.
   */
  public void startModifyPwdFragment() {
    SafeCenterModifyPwdFragment fragment = new SafeCenterModifyPwdFragment();
    fragment.setPresenter(presenter);
    modifyPwdListener = fragment;
    getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment).commit();
    addFragmentToStack(fragment);
    titleText.setText("修改登录密码");
    titleStack.add("修改登录密码");
  }

  /**
   * Goes through showNewFragment, which peeks the stack. At least one fragment must already be
   * shown, or Stack.peek throws EmptyStackException.
   */
  public void startMsgModifyFragment() {
    SafeCenterMsgModifyFragment fragment = new SafeCenterMsgModifyFragment();
    fragment.setPresenter(presenter);
    msgModifyPwdListener = fragment;
    showNewFragment(fragment, "修改登录密码");
  }

  public void startMsgModifyNextFragment() {
    SafeCenterMsgModifyNextFragment fragment = new SafeCenterMsgModifyNextFragment();
    fragment.setPresenter(presenter);
    msgModifyPwdNextListener = fragment;
    // The size check keeps peek off an empty stack, because this method can be the first screen
    // shown from onCreate.
    if (fragmentStack.size() == 0) {
      getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment).commit();
    } else {
      getSupportFragmentManager()
          .beginTransaction()
          .hide(getPriviousFragment())
          .add(R.id.fram_container, fragment)
          .commit();
    }
    addFragmentToStack(fragment);
    titleText.setText("设置密码");
    titleStack.add("设置密码");
  }

  /**
   * Same as the method above, but passes the code to the fragment as the argument "strCode".
   */
  public void startMsgModifyNextFragment(String code) {
    SafeCenterMsgModifyNextFragment fragment = new SafeCenterMsgModifyNextFragment();
    fragment.setPresenter(presenter);
    Bundle bundle = new Bundle();
    bundle.putString("strCode", code);
    fragment.setArguments(bundle);
    msgModifyPwdNextListener = fragment;
    if (fragmentStack.size() == 0) {
      getSupportFragmentManager().beginTransaction().add(R.id.fram_container, fragment).commit();
    } else {
      getSupportFragmentManager()
          .beginTransaction()
          .hide(getPriviousFragment())
          .add(R.id.fram_container, fragment)
          .commit();
    }
    addFragmentToStack(fragment);
    titleText.setText("设置密码");
    titleStack.add("设置密码");
  }

  /**
   * Hides the current top rather than removing it, so it returns unchanged when back pops the new
   * fragment.
   */
  private void showNewFragment(Fragment fragment, String title) {
    getSupportFragmentManager()
        .beginTransaction()
        .hide(getPriviousFragment())
        .add(R.id.fram_container, fragment)
        .commit();
    addFragmentToStack(fragment);
    titleText.setText(title);
    titleStack.add(title);
  }

  private void addFragmentToStack(Fragment fragment) {
    fragmentStack.push(fragment);
  }

  private Fragment getPriviousFragment() {
    return fragmentStack.peek();
  }

  @Override public void onBackPressed() {
    // With stack [modify, msgModify], back removes msgModify, shows modify and restores its title.
    // With one fragment left, the default back behavior finishes the activity.
    if (fragmentStack.size() > 1) {
      // Arguments are evaluated left to right, so the pop runs before peek and show receives the
      // fragment beneath.
      getSupportFragmentManager()
          .beginTransaction()
          .remove(fragmentStack.pop())
          .show(fragmentStack.peek())
          .commit();
      titleStack.pop();
      titleText.setText(titleStack.peek());
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_common_back) {
      onBackPressed();
    }
  }

  @Override public void showLoadingDialog() {
    showProgressDialog();
  }

  @Override public void dismissLoadingDialog() {
    hideProgressDialog();
  }

  @Override public void doModifyPwd(boolean success, String message) {
    // Both flows report here. A reference comparison with the top fragment picks the set-password
    // fragment when it is showing, and otherwise the old-password fragment.
    if (msgModifyPwdNextListener != null && fragmentStack.peek() == msgModifyPwdNextListener) {
      msgModifyPwdNextListener.onGetMsgModifyPwd(success, message);
    } else {
      modifyPwdListener.onGetModifyPwd(success, message);
    }
  }

  /**
   * The success flag is not read. The message is toasted either way.
   */
  @Override public void sendVerifyCode(boolean success, String message) {
    UIToolKit.getInstance().showToastShort(this, message);
  }

  @Override public void doModifyPwdByMsg(boolean success, String message) {
    doModifyPwd(success, message);
  }

  /**
   * Pops the old-password screen. If it is the only fragment, back finishes the activity.
   */
  @Override public void onModifyFinished() {
    onBackPressed();
  }

  @Override public void onOtherWayClicked() {
    startMsgModifyFragment();
  }

  @Override public void onMsgVerifyFinished() {
    startMsgModifyNextFragment();
  }

  @Override public void onMsgVerifyFinished(String strCode) {
    startMsgModifyNextFragment(strCode);
  }

  /**
   * Closes the whole activity, however many fragments are stacked.
   */
  @Override public void onMsgModifyNextFinished() {
    finish();
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public String getTitleName() {
    return "";
  }
}
