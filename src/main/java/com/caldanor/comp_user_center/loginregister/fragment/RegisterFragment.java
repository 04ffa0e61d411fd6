/*
 * Handles the first registration step, in which the user enters a phone number, checks whether
 * that user already exists, and then verifies the number by SMS. The phone TextWatcher sets
 * isPhoneNumCorrect, and showBtCommint uses it to enable or disable the commit button. Tapping
 * commit requires the agreement toggle, runs checkAndGetVerifyCode, and the presenter answers
 * through onVerifyUserExist. That callback starts VerifyCodeActivity with request code 9527, and a
 * successful result in onActivityResult makes the host LoginRegisterActivity jump to
 * "register_next". The phone number is shared with the host activity's strPhone field: it is
 * written there in onPause and read back in onResume.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.RegisterPresenter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.LoginUtil;

public class RegisterFragment extends LoginBaseFragment implements LoginContract.RegisterView {

  private static final String TAG = "RegisterFragment";
  private ScrollView mSlContentView;
  private TextView mCommitTv;
  private EditText mPhoneEt;
  private TextView mObtainBtn;
  private EditText mTvLoginInviteNum;
  /**
   * Set by EditChangedListener only when the phone field holds exactly 11 characters;
   * showBtCommint reads it.
   */
  private boolean isPhoneNumCorrect = false;
  private RegisterPresenter mPresenter;
  private String strPhone;
  private String mStrInviteNum;//邀请码
  /**
   * Written by onClickListener as the bottom edge of the tapped field in window coordinates minus
   * the status bar height; in this class it is only logged.
   */
  private int inviteHeight = 0;
  private ImageView mAgreeMent;
  /**
   * Agreement state, driven by the three-state tag on agree_iv; both the commit click and
   * checkAndGetVerifyCode refuse to proceed while it is false.
   */
  private boolean mAgree = false;
  private String strCode;
  private IActivityResult mShareAPI;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built with the host activity; the WeChat click handlers call request() on it, and
    // onActivityResult forwards every result to it.
    mShareAPI = new WeChatLoginCenter(getActivity());
  }

  @Override
  public String getViewName() {
    return RegisterFragment.class.getSimpleName();
  }

  @Override
  protected View getLayoutContent() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_register,null);
    initView(view) ;
    return view;
  }

  @Override
  protected void initToolbar(CommonToolbar toolbar) {
    toolbar.mTitleTv.setText(ResourcesUtil.getString(mContext, R.string.user_center_title_register));
    toolbar.mBackRl.setOnClickListener(listener);
  }

  @Override
  protected void scrollToVisiable(int height) {
    // A height of -1 only brings the bottom views back; any other height hides them and scrolls
    // the commit button into view.
    if(height == -1){
      mSlContentView.post(()->{
        setBottomVisiablity(View.VISIBLE);
      });
    }else{
      int[] loc2 = new int[2];
      mCommitTv.getLocationInWindow(loc2);
      // height is the visible height above the keyboard (LoginBaseFragment's newH). For example, a
      // button top at 1500 and a height of 120 with a visible height of 700 and no current scroll
      // gives 0 + 1500 + 120 - 700 - 100 = 820.
      int scrollHeight = mSlContentView.getScrollY() + loc2[1] + mCommitTv.getHeight() - height - 100 ;

      mSlContentView.post(()->{
        setBottomVisiablity(View.GONE);
      });
      // The scroll is delayed 250 ms so it runs after the hide posted above, giving the layout
      // time to change first.
      mSlContentView.postDelayed(()->{
        mSlContentView.scrollTo(0, scrollHeight);
      }, 250);
    }

  }
  /**
   * Runs from getLayoutContent, so the presenter and all view fields exist before any listener or
   * lifecycle method uses them.
   */
  private void initView(View v) {
    LinearLayout infoq = (LinearLayout) v.findViewById(R.id.ll_infoq);
    if (StringUtil.isValidate(getString(R.string.services_tel))) {
      infoq.setVisibility(View.GONE);
    }
    mPresenter = new RegisterPresenter(this);

    LoginUtil.logEvent("quanguo_signup_register_pv");
    LoginUtil.logEvent("quanguo_signup_register_uv");
    // The inflated layout's root must be a ScrollView, otherwise this cast throws.
    mSlContentView = (ScrollView) v;

    //同意协议
    mAgreeMent = v.findViewById(R.id.agree_iv) ;
    mAgreeMent.setOnClickListener(listener);

    mPhoneEt = (EditText) v.findViewById(R.id.et_phone);
    mCommitTv = (TextView) v.findViewById(R.id.et_commit);
    mCommitTv.setOnClickListener(listener);
    mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
    mPhoneEt.setOnClickListener(onClickListener);

    TextView compact01 = (TextView) v.findViewById(R.id.tv_compact01);
    // ORs the underline flag into the existing paint flags, so other flags are kept.
    compact01.getPaint().setFlags(compact01.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    compact01.setOnClickListener(listener);

    TextView compact02 = (TextView) v.findViewById(R.id.tv_compact02);
    compact02.getPaint().setFlags(compact02.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    compact02.setOnClickListener(listener);


    // Called after mCommitTv is assigned; with isPhoneNumCorrect still false, the button starts
    // disabled.
    showBtCommint();
    mTvLoginInviteNum = (EditText) v.findViewById(R.id.et_invite_num);
    mTvLoginInviteNum.setOnClickListener(onClickListener);

    v.findViewById(R.id.tv_3).setOnClickListener(listener);//短信登录
    v.findViewById(R.id.tv_1).setOnClickListener(listener);//密码登录
    txtViewRightTop.setText("登录");
    // The top-right "登录" action simply goes back to the previous screen.
    txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
      @Override public void onNoDoubleClick(View view) {
        mContext.onBackPressed();
      }
    });

    v.findViewById(R.id.iv_wechat).setOnClickListener(new NoDoubleClickListener() {
      @Override public void onNoDoubleClick(View view) {
        mShareAPI.request();
      }
    });

    v.findViewById(R.id.tv_wechat).setOnClickListener(new NoDoubleClickListener() {
      @Override public void onNoDoubleClick(View view) {
        mShareAPI.request();
      }
    });

    v.findViewById(R.id.cl_wechat).setVisibility(View.GONE);
  }


  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      int[] loc2 = new int[2];
      view.getLocationInWindow(loc2);
      // For example, a field top at 900 with height 120 and a 60 px status bar gives 900 + 120 -
      // 60 = 960.
      inviteHeight = loc2[1] + view.getHeight() - DeviceUtil.getStatusBarHeight(mContext);
      LogProxy.d(TAG, "onClick: " + inviteHeight);
    }
  };
  private NoDoubleClickListener listener = new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {

    int id = v.getId();
    if (id == R.id.iv_common_back) {
        ((LoginRegisterActivity) mContext).hideInputMethod();
        // The back path hides the keyboard, calls onDestroy, then lets the activity handle back
        // navigation.
        onDestroy();
        mContext.onBackPressed();
    } else if (id == R.id.et_commit) {
        // The button is already gated on phone length; this adds the agreement requirement.
        if (mAgree) {
          checkAndGetVerifyCode();
        } else {
          UIToolKit.getInstance()
              .showToast(getActivity(), getString(R.string.user_center_agree_first));
        }
    } else if (id == R.id.tv_3) {
        ((LoginRegisterActivity) mContext).jumpTo("login_code");
    } else if (id == R.id.tv_1) {
        ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
    } else if (id == R.id.tv_compact01) {
        IcityBean bean = new IcityBean();
        bean.setType("web");
        bean.setGotoUrl("https://agreements.example/icity/agreements/index.html#/user");
        // The page title comes from a format string filled with the app name, and the bean is
        // passed to the web route under the key "icityBean".
        bean.setName(getString(R.string.user_center_compact03, getString(R.string.shell_app_name)));
        ARouter.getInstance()
            .build("/web/WebviewActivity")
            .withParcelable("icityBean", bean)
            .navigation();
    } else if (id == R.id.tv_compact02) {
        IcityBean bean = new IcityBean();
        bean.setType("web");
        bean.setGotoUrl("https://agreements.example/icity/agreements/index.html#/real");
        bean.setName(getString(R.string.user_center_compact04,
            getString(R.string.shell_app_name)));
        ARouter.getInstance()
            .build("/web/WebviewActivity")
            .withParcelable("icityBean", bean)
            .navigation();
    } else if (id == R.id.agree_iv) {
        // The tag has three states: null means never tapped and switches to agreed; true switches
        // to not agreed; false switches to agreed. Because mAgree starts false, the first tap
        // always agrees.
        Object tag = v.getTag() ;
      if(tag == null){
        mAgree = true  ;
        mAgreeMent.setImageResource(R.drawable.iv_agree);
        v.setTag(true);
      }else if((Boolean) tag){
        mAgree = false ;
        mAgreeMent.setImageResource(R.drawable.iv_unagree);
        v.setTag(false);
      }else {
        mAgree = true ;
        mAgreeMent.setImageResource(R.drawable.iv_agree);
        v.setTag(true);
      }
    }
  }};

  /**
   * Validates the number, then asks the presenter whether the user exists; the reply arrives in
   * onVerifyUserExist, which also hides the progress dialog shown here.
   */
  private void checkAndGetVerifyCode() {
    mCommitTv.setClickable(false);
    mCommitTv.setEnabled(false);
    showBtCommint();
    strPhone = mPhoneEt.getText().toString();
    // Requires exactly 11 characters and StringUtil.isPhone; the length-only watcher does not
    // check the format.
    if (strPhone.length() == 11 && StringUtil.isPhone(strPhone)) {
      if (!mAgree) {
        UIToolKit.getInstance()
            .showToastShort(mContext, getResources().getString(R.string.user_center_agree_first));
        return;
      }

      mPresenter.verifyUserExist(strPhone);
      ((LoginRegisterActivity) mContext).showProgressDialog();
    } else {
      UIToolKit.getInstance()
          .showToastShort(mContext, getResources().getString(R.string.user_center_login_error1));
      // Only the invalid-number path turns the button back on here.
      mCommitTv.setClickable(true);
      mCommitTv.setEnabled(true);
    }
  }


  @Override
  public void onVerifyUserExist(boolean success, boolean isExitUser, String msg) {
    ((LoginRegisterActivity) mContext).hideProgressDialog();
    if (!success) {
      UIToolKit.getInstance().showToast(mContext, msg);
      return;
    }
    if (isExitUser) {
      UIToolKit.getInstance().showToast(mContext, "用户已存在，请直接登录");
      mContext.onBackPressed();
      return;
    }
    Intent intent = new Intent(mContext, VerifyCodeActivity.class);
    // strPhone was last set by checkAndGetVerifyCode or onPause.
    intent.putExtra("sendToNo", strPhone);
    intent.putExtra("emsType", "register");
    // The request code 9527 must match the check in onActivityResult.
    startActivityForResult(intent, 9527);
    ((LoginRegisterActivity) mContext).hideInputMethod();
  }


  private void gotoRegister2(){
    ((LoginRegisterActivity) mContext).jumpTo("register_next");
  }
  /**
   * 根据输入框输入值改变按钮的可点击状态
   *
   */
  private void showBtCommint() {
    // Only the enabled branch sets a background; the disabled branch leaves the current background
    // unchanged.
    if (isPhoneNumCorrect) {
      mCommitTv.setClickable(true);
      mCommitTv.setEnabled(true);
      mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
    } else {
      mCommitTv.setClickable(false);
      mCommitTv.setEnabled(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Copies the activity's shared number into the field only when StringUtil.isValidate returns
    // false for it.
    if (!StringUtil.isValidate(((LoginRegisterActivity) mContext).strPhone)) {
      mPhoneEt.setText(((LoginRegisterActivity) mContext).strPhone);
    }

    ((LoginRegisterActivity) mContext).hideProgressDialog();
  }

  @Override
  public void onPause() {
    super.onPause();
    strPhone = mPhoneEt.getText().toString();

    // Writes back to the activity only when isValidate returns false or the text passes isPhone.
    if (!StringUtil.isValidate(strPhone) || (StringUtil.isPhone(strPhone))) {
      ((LoginRegisterActivity) mContext).strPhone = strPhone;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the presenter created in initView.
    mPresenter.unSubscribe();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the WeChat handler before the 9527 check.
    mShareAPI.onActivityResult(requestCode,resultCode,data);
    if (requestCode == 9527 && resultCode == Activity.RESULT_OK){
      // Moves on to the next step only when the verify screen returned OK with isSuccess set to
      // true.
      if(data.getBooleanExtra("isSuccess",false)){
        gotoRegister2();
      }
    }
  }

  @Override
  public String getTitle() {
    return "注册";
  }

  /**
   * onTextChanged stores the current text, and afterTextChanged uses its length to update the
   * button.
   */
  private class EditChangedListener implements TextWatcher {
    private EditText et;

    EditChangedListener(EditText et) {
      this.et = et;
    }

    private CharSequence temp;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
      int id = et.getId();
      if (id == R.id.et_phone) {
        // For example, 10 characters gives false and 11 gives true.
        isPhoneNumCorrect = temp.length() == 11;
        showBtCommint();
      }
    }
  }
}
