/*
 * Handles the second registration step: the user sets a password, and submitting it calls the
 * presenter's doLogin with the phone number stored on LoginRegisterActivity. The password
 * TextWatcher sets newLength, and showBtCommint uses it to make the commit button clickable and to
 * choose its background. On commit, doVerifyPwd checks the password, records an analytics point,
 * and calls doLogin. The presenter's reply arrives in handleLogin, which reports the result and on
 * success asks the activity for the WeChat bind step.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.RegisterNextPresenter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

public class RegisterNextFragment extends LoginBaseFragment implements LoginContract.RegisterNextView {

  private TextView mSeePwdBtn;

  /**
   * True while the password is masked; each tap on the eye toggle flips it.
   */
  private boolean isHidden = true;

  private EditText mPwdEt;


  private ScrollView mSlContentView;

  private RegisterNextPresenter mPresenter;

  /**
   * Trimmed password set by doVerifyPwd and read by doLogin.
   */
  private String password;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Copies the "h5_with_callback" argument into the inherited flag; the flag is false when there
    // are no arguments.
    isH5NeedCallback = getArguments() != null && getArguments().getBoolean("h5_with_callback");
  }

  private TextView mCommitTv;

  /**
   * Set by the watcher when the password has at least 6 characters; showBtCommint reads it.
   */
  private boolean newLength = false;


  @Override
  public String getViewName() {
    return RegisterNextFragment.class.getSimpleName();
  }

  @Override
  protected void scrollToVisiable(int height) {
    if(height == -1){
      mSlContentView.post(()->{
        setBottomVisiablity(View.VISIBLE);
      });
    }else{
      int[] loc2 = new int[2];
      mCommitTv.getLocationInWindow(loc2);
      // Unlike RegisterFragment, the current scrollY is not added. For example, a button top at
      // 1500 with height 120 and 700 visible gives 1500 + 120 - 700 - 100 = 820.
      int scrollHeight = loc2[1] + mCommitTv.getHeight() - height - 100;

      mSlContentView.post(()->{
        setBottomVisiablity(View.GONE);
      });
      mSlContentView.postDelayed(()->{
        mSlContentView.scrollTo(0, scrollHeight);
      },250);
    }

  }

  @Override
  protected View getLayoutContent() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_register_next,null);
    initView(view);
    return view;
  }

  @Override
  protected void initToolbar(CommonToolbar toolbar) {
    toolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_setpwd));
    toolbar.mBackRl.setOnClickListener(listener);
  }

  private void initView(View v) {
    mPresenter = new RegisterNextPresenter(this);
    // The layout root must be a ScrollView, otherwise this cast throws.
    mSlContentView = (ScrollView) v;
    mPwdEt = (EditText) v.findViewById(R.id.et_pwd);
    mPwdEt.setHint(R.string.user_center_et_hint_4);
    mSeePwdBtn = (TextView) v.findViewById(R.id.et_showpwd);
    mSeePwdBtn.setOnClickListener(listener);
    mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
    mPwdEt.setOnClickListener(listener);
    mCommitTv = (TextView) v.findViewById(R.id.et_commit);
    mCommitTv.setOnClickListener(listener);
    // newLength starts false, so the button starts unclickable and grey; the top-right action is
    // hidden on this step.
    showBtCommint(); txtViewRightTop.setVisibility(View.GONE);
  }

  private NoDoubleClickListener listener = new NoDoubleClickListener() {
    @Override
    public void onNoDoubleClick(View v) {
      int id = v.getId();
      if (id == R.id.iv_common_back) {
          ((LoginRegisterActivity) mContext).hideInputMethod();
          onDestroy();
          mContext.onBackPressed();
      } else if (id == R.id.et_showpwd) {
          // While masked, shows the open-eye icon and plain text; otherwise the closed-eye icon
          // and masked text. Both icons are sized 18x13 dp.
          if (isHidden) {
            Drawable drawableGone = getResources().getDrawable(R.drawable.icon_eye_open);
            drawableGone.setBounds(0, 0,
                DeviceUtil.dpTopx(mContext,18),
                DeviceUtil.dpTopx(mContext,13));
            mSeePwdBtn.setCompoundDrawables(drawableGone, null, null, null);
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            Drawable drawableGone = getResources().getDrawable(R.drawable.icon_eye_close);
            drawableGone.setBounds(0, 0,
                DeviceUtil.dpTopx(mContext,18),
                DeviceUtil.dpTopx(mContext,13));
            mSeePwdBtn.setCompoundDrawables(drawableGone, null, null, null);
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          isHidden = !isHidden;
          // 强制光标到最后
          mPwdEt.postInvalidate();
          Editable editable = mPwdEt.getText();
          // Selection can only be set on a Spannable, hence the type check.
          if (editable instanceof Spannable) {
            Selection.setSelection((Spannable) editable, editable.length());
          }
      } else if (id == R.id.et_commit) {
          doVerifyPwd();
      }

    }
  };

  /**
   * try to login and handle login
   */
  private void doLogin() {
    ((LoginRegisterActivity) mContext).showProgressDialog();
    // The phone number comes from the activity's shared strPhone, which RegisterFragment writes in
    // onPause.
    mPresenter.doLogin(((LoginRegisterActivity) mContext).strPhone, password);
  }


  @Override
  public void handleLogin(boolean ret, String msg) {
    ((LoginRegisterActivity) mContext).hideProgressDialog();
    // Success logs an event and shows a toast, then the WeChat bind call is wrapped so an
    // exception there only prints a stack trace.
    if (ret) {
      LoginUtil.logEvent("quanguo_signup_register_successnum");
      UIToolKit.getInstance().showToast(getActivity(), "注册成功");
      try{
        ((LoginRegisterActivity) mContext).ifWeChatBindRecommend() ;
      }catch (Exception e){
        e.printStackTrace();
      }

    } else {
      // An empty message falls back to the generic server error text.
      if (!TextUtils.equals("", msg)) {
        UIToolKit.getInstance().showToastShort(mContext, msg);
      } else {
        UIToolKit.getInstance().showToastShort(mContext,
            ResourcesUtil.getString(mContext, R.string.common_error_server));
      }
    }
  }

  @Override
  public Context getViewContext() {
    return mContext;
  }

  /**
   * 判断密码是合格
   */
  private void doVerifyPwd() {
    // Trimming drops outer spaces, so a password of only spaces counts as empty and gets error41.
    password = mPwdEt.getText().toString().trim();
    if (TextUtils.isEmpty(password)) {
      UIToolKit.getInstance().showToastShort(mContext,
          ResourcesUtil.getString(mContext, R.string.user_center_login_error41));
      return;
    }

    // Any further password rule is whatever StringUtil.isAccessSafePwd enforces.
    if (!StringUtil.isAccessSafePwd(password)) {
      UIToolKit.getInstance().showToastShort(mContext,
          ResourcesUtil.getString(mContext, R.string.user_center_login_error52));
      return;
    }

    ArrayMap<String, String> map = new ArrayMap<>();
    map.put("from", "mobile");
    // Records the "registerClicked" point with from=mobile before login starts.
    CountlyUtil.getInstance().markNormalPoint("registerClicked", map);
    doLogin();
  }

  /**
   * 根据输入框输入值改变按钮的状态
   *
   */
  private void showBtCommint() {
    // Only clickability and background change here; the enabled state is not touched, unlike in
    // the first step.
    if (newLength) {
      mCommitTv.setClickable(true);
      mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
    } else {
      mCommitTv.setClickable(false);
      mCommitTv.setBackgroundColor(ResourcesUtil.getColor(mContext, R.color.color_999999));
    }
  }


  @Override
  public void handleImeiBack(boolean ret) {

  }

  @Override
  public String getTitle() {
    return "第二步注册";
  }

  private class EditChangedListener implements TextWatcher {
    private EditText et;

    EditChangedListener(EditText et) {
      this.et = et;
    }

    private CharSequence temp;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      temp = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      int id = et.getId();
      if (id == R.id.et_pwd) {
        // For example, "abc12" gives false and "abc123" gives true.
        newLength = temp.length() >= 6;
        showBtCommint();
      }
    }
  }

}
