/*
 * First step of login. The user enters a phone number, accepts the agreements and taps commit,
 * which opens VerifyCodeActivity with that number; a successful result from that activity finishes
 * the login here. The layout is built when LoginBaseFragment calls getLayoutContent during its
 * onCreateView, and keyboard changes arrive through scrollToVisiable. The number is shared through
 * the host LoginRegisterActivity's strPhone field, which onPause writes and onResume and initView
 * read. The activity's jumpTo switches to the password-login and register pages.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginCodePresenterImpl;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * 登录/注册第一步，手机号获取验证码
 */
public class LoginCodeFragment extends LoginBaseFragment
        implements LoginContract.LoginCodeView, LoginContract.RegisterView {
    private static final String TAG="LoginCodeFragment";
    /**
     * Receives every onActivityResult of this fragment before the verification result is checked.
     */
    private IActivityResult weChatLoginCenter;
    private ScrollView mSlContentView;
    private EditText mPhoneEt;
    private TextView mCommitTv;
    private String strPhone;
    private String strCode;

    private ImageView mAgreeMent;
    /**
     * True when the phone field holds 11 characters; this alone enables the commit button, and the
     * number's format is checked only on tap.
     */
    private boolean isPhoneNumCorrect = false;
    /**
     * Tracks the agreement checkbox; while false, commit shows a toast and goes no further.
     */
    private boolean mAgree = false;
    private LoginCodePresenterImpl loginCodePresenter;

    private boolean isUserExist;

    /**
     * True when the field was prefilled from the activity's shared number; cleared once the field
     * holds 11 characters while isCanGetCode is true.
     */
    private boolean isPhoneFromPwd = false;

    /**
     * 是否返回之后可以获取验证码
     */
    private boolean isCanGetCode=true;

    // region 基类功能
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The h5_with_callback argument goes into the base field isH5NeedCallback, which stays
        // false when there are no arguments.
        if(getArguments()!=null){
            isH5NeedCallback =getArguments().getBoolean("h5_with_callback");
        }
        // Uses mContext, which LoginBaseFragment assigns in onAttach(Activity).
        loginCodePresenter = new LoginCodePresenterImpl(this, mContext);
        weChatLoginCenter = new WeChatLoginCenter(getActivity());
    }

    @Override
    public String getViewName() {
        return LoginCodeFragment.class.getSimpleName();
    }
    // endregion

    @Override
    protected View getLayoutContent() {
        // Runs inside LoginBaseFragment.onCreateView after txtViewRightTop has been looked up, so
        // initView can hide it; the layout root must be a ScrollView because initView casts it to
        // one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_code, null);
        initView(view);
        return view;
    }

    @Override
    protected void initToolbar(CommonToolbar toolbar) {
        toolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_login));
        toolbar.mBackRl.setOnClickListener(listener);
    }

    @Override
    protected void scrollToVisiable(int newKeyboardLayoutHeight) {
        // LoginBaseFragment passes -1 when the keyboard closes.
        if (newKeyboardLayoutHeight == -1) {
            mSlContentView.post(() -> setBottomVisiablity(View.VISIBLE));
        } else {
            int[] location = new int[2];
            mCommitTv.getLocationInWindow(location);
            // Bottom edge of the commit button in window coordinates, plus the current scroll
            // offset.
            int kcv_location = mSlContentView.getScrollY() + location[1] + mCommitTv.getHeight();
            // Places the button's bottom 100 px above the visible height. Example: scrollY 0,
            // button top 1200, height 120 and newKeyboardLayoutHeight 1000 give 1320 - 1000 - 100
            // = 220.
            int scrollHeight = kcv_location - newKeyboardLayoutHeight - 100;
            mSlContentView.post(() -> setBottomVisiablity(View.GONE));
            // Delayed by 250 ms so the scroll runs after the posted change to the bottom area's
            // visibility.
            mSlContentView.postDelayed(() -> mSlContentView.scrollTo(0, scrollHeight), 250);
        }
    }

    private void initView(View view) {
        mSlContentView = (ScrollView) view;
        mPhoneEt = (EditText) view.findViewById(R.id.et_phone);
        mPhoneEt.requestFocus();
        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
        mAgreeMent = (ImageView) view.findViewById(R.id.agree_iv);
        mAgreeMent.setOnClickListener(listener);
        TextView tvCompact01 = (TextView)view.findViewById(R.id.tv_compact01);
        // Adds the underline flag to the existing paint flags instead of replacing them.
        tvCompact01.getPaint().setFlags(tvCompact01.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCompact01.setOnClickListener(listener);
        TextView tvCompact2 = (TextView)view.findViewById(R.id.tv_compact02);
        tvCompact2.getPaint().setFlags(tvCompact2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCompact2.setOnClickListener(listener);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_other);
        // This icon and tv_other both switch to the password-login page.
        iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
            }
        });

        ImageView wxLogin= (ImageView) view.findViewById(R.id.iv_wechat);
        wxLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                weChatLoginCenter.request();
            }
        });

        TextView tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvWechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                weChatLoginCenter.request();
            }
        });

        View dividerTwo = view.findViewById(R.id.divider_two);

        // 暂不需要微信登录
        wxLogin.setVisibility(View.GONE);
        tvWechat.setVisibility(View.GONE);
        dividerTwo.setVisibility(View.GONE);

        TextView textView = (TextView) view.findViewById(R.id.tv_other);
        textView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
            }
        });

        TextView txtViewRight = (TextView) view.findViewById(R.id.tv_2);
        // This tv_2 belongs to the content layout and opens registration; the frame's tv_2 is
        // txtViewRightTop, which is hidden below.
        txtViewRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("register");
            }
        });

        ImageView ivQuickLogin = (ImageView) view.findViewById(R.id.iv_quick_login);
        TextView tvQuickLogin = (TextView) view.findViewById(R.id.tv_quick_login);
        View divider = view.findViewById(R.id.divider);


        // 暂时隐藏一键登录
        ivQuickLogin.setVisibility(View.GONE);
        tvQuickLogin.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        String strPhoneFromPwd = ((LoginRegisterActivity)mContext).strPhone;
        // 保持号码统一
        if(!StringUtil.isValidate(strPhoneFromPwd)){
            isPhoneNumCorrect = true;
            isPhoneFromPwd = true;
            // setText fires EditChangedListener, which recomputes isPhoneNumCorrect from the
            // length, so the true set above holds only for an 11-character number. An 11-character
            // number also clears isPhoneFromPwd straight away.
            mPhoneEt.setText(strPhoneFromPwd);
        }

        // 隐藏账号切换按钮
        txtViewRightTop.setVisibility(View.GONE);

        //底部客服电话，按钮
        LinearLayout infoLayout=(LinearLayout) view.findViewById(R.id.ll_infoq);
        // Applies the same rule as LoginBaseFragment to the ll_infoq inside this content layout.
        if(StringUtil.isValidate(getString(R.string.services_tel))){
            infoLayout.setVisibility(View.GONE);
        }

        // Sets the button state for whatever the field holds at this point.
        showBtCommint();

        // 进入短信登录页面埋点
        LoginUtil.logEvent("quanguo_signin_dxlogin_pv");
    }

    private NoDoubleClickListener listener = new NoDoubleClickListener(){
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity) mContext).hideInputMethod();
                onDestroy();
                mContext.onBackPressed();
            } else if (id == R.id.et_commit) {
                if (mAgree) {
                    checkBeforeJumpGetVerifyCode();
                } else {
                    UIToolKit.getInstance().showToast(getActivity(), getString(R.string.user_center_agree_first));
                }
            } else if (id == R.id.tv_compact01) {
                // Each agreement link opens the /web/WebviewActivity route with an IcityBean of
                // type web, carrying the page address and a title built from the app name.
                IcityBean icityBean01 = new IcityBean();
                icityBean01.setType("web");
                icityBean01.setGotoUrl("https://agreements.example/icity/apps/areas/region/agreememts/index.html#/user");
                icityBean01.setName(getString(R.string.user_center_compact03,getString(R.string.shell_app_name)));
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean",icityBean01).navigation();
            } else if (id == R.id.tv_compact02) {
                IcityBean icityBean02 = new IcityBean();
                icityBean02.setType("web");
                icityBean02.setGotoUrl("https://agreements.example/icity/apps/areas/region/agreememts/index.html#/real");
                icityBean02.setName(getString(R.string.user_center_compact04,getString(R.string.shell_app_name)));
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean",icityBean02).navigation();
            } else if (id == R.id.agree_iv) {
                // The view tag holds the checkbox state: no tag (the first tap) or false switches
                // to agreed, and true switches back; mAgree and the image follow the tag.
                Object objectTag = v.getTag();
                if (objectTag == null) {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                } else if ((boolean) objectTag) {
                    mAgree = false;
                    mAgreeMent.setImageResource(R.drawable.iv_unagree);
                    v.setTag(false);
                } else {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                }
            }
        }
    };

    private void checkBeforeJumpGetVerifyCode() {
        String userPhone =mPhoneEt.getText().toString();
        // The number must pass both the 11-character length check and StringUtil.isPhone;
        // otherwise a toast is shown and the button state is refreshed.
        if (userPhone.length() == 11&&StringUtil.isPhone(userPhone)) {
            strPhone = mPhoneEt.getText().toString();
            Intent intent = new Intent(mContext, VerifyCodeActivity.class);
            intent.putExtra("sendToNo", strPhone);
            intent.putExtra("emsType", "login");
            // onActivityResult checks request code 9527 to get the verification outcome.
            startActivityForResult(intent, 9527);
            ((LoginRegisterActivity) mContext).hideInputMethod();
        } else {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), getResources().getString(
                    R.string.user_center_login_error1));
            showBtCommint();
        }
    }

    @Override
    public void onVerifyUserExist(boolean isSuccess, boolean result,String errormsg) {
    }

    private void doLoginOrRegister() {
        ((LoginRegisterActivity) mContext).showProgressDialog();
        mCommitTv.setClickable(false);
        mCommitTv.setEnabled(false);
    }

    private void verifyBeforeLogin() {
        if (TextUtils.isEmpty(strPhone)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), getResources().getString(R.string.user_center_login_error3));
            return;
        }

        if (!StringUtil.isPhone(strPhone)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), getResources().getString(R.string.user_center_login_error1));
            return;
        }

        if (TextUtils.isEmpty(strCode)) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), getResources().getString(R.string.user_center_login_error4));
            return;
        }

        if (strCode.length() != 4) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), getResources().getString(R.string.user_center_login_error5));
            return;
        }
        ((LoginRegisterActivity) mContext).hideInputMethod();

        ArrayMap<String, String> params=new ArrayMap<>();
        params.put("from","mobile");
        CountlyUtil.getInstance().markNormalPoint("logInClicked", params);

        doLoginOrRegister();
    }

    private class EditChangedListener implements TextWatcher {

        /**
         * Set in onTextChanged and read in afterTextChanged.
         */
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 判断是手机号还是验证码不同处理方式
            if (et.getId() == R.id.et_phone) {
                // Only the length counts here: 10 digits disables commit and 11 enables it, while
                // the format check waits for the tap.
                isPhoneNumCorrect = temp.length() == 11;
                if(isPhoneFromPwd&&isCanGetCode&&isPhoneNumCorrect){
                    isPhoneFromPwd=false;
                }
                showBtCommint();
            }
        }
    }

    /**
     * Enabling also sets the button background; disabling changes only the clickable and enabled
     * states.
     */
    private void showBtCommint() {
        if (isPhoneNumCorrect){
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        }else{
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        weChatLoginCenter.onActivityResult(requestCode, resultCode, data);
        // The login counts as done only for request 9527 with RESULT_OK and an isSuccess extra of
        // true; a cancelled or failed verification leaves the page unchanged.
        if (requestCode == 9527 && resultCode == Activity.RESULT_OK && (data.getBooleanExtra("isSuccess",false))) {
            // 登录成功
            LoginUtil.logEvent("quanguo_signin_dxlogin_successnum");

            IcityToast.getInstance().showToast(BaseApplication.getInstance(),"登录成功");
            // Exceptions from the WeChat-binding prompt are printed and swallowed, so they do not
            // interrupt the successful login.
            try {
                ((LoginRegisterActivity) mContext).ifWeChatBindRecommend();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        strPhone = mPhoneEt.getText().toString();
        // The number is shared only if isValidate returns false for it or isPhone accepts it;
        // otherwise the activity keeps its previous strPhone.
        if(!StringUtil.isValidate(strPhone)||StringUtil.isPhone(strPhone)){
            ((LoginRegisterActivity)mContext).strPhone = strPhone;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shared number using the same isValidate check as initView, and dismisses
        // any progress dialog still showing.
        if(!StringUtil.isValidate(((LoginRegisterActivity)mContext).strPhone)){
            mPhoneEt.setText(((LoginRegisterActivity)mContext).strPhone);
        }
        ((LoginRegisterActivity) mContext).hideProgressDialog();
    }

    @Override
    public String getTitle(){
        return "验证码登陆";
    }
}
