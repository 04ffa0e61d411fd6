/*
 * A password login screen that collects an account (a phone number or city account) and a
 * password, and enables the submit button only while both fields have acceptable lengths. On
 * submit it checks the fields, MD5-hashes the password and passes both to
 * LoginPasswordPresenterImpl. The presenter reports back through onLogin, which clears the
 * progress dialog and turns the button back on. The phone number is shared with the host
 * LoginRegisterActivity through its strPhone field: this fragment reads it in onResume and writes
 * it in onPause. Other controls lead to registration, code login, password recovery and the
 * agreement pages.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginPasswordPresenterImpl;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

public class LoginPwdFragment extends LoginBaseFragment implements LoginContract.LoginPasswordView {
    private ScrollView mSlContentView;
    private EditText mPhoneEt,mPwdEt;
    private TextView mCommitTv;
    /**
     * Starts as an empty string so initView can treat any non-empty value as an already-valid
     * phone number.
     */
    private String strPhone = "";
    /**
     * Holds the MD5 hash of the trimmed password, not the plain text, and is what gotoLogin sends
     * to the presenter.
     */
    private String strPwd;
    private TextView mShowPwdBtn;
    private LoginPasswordPresenterImpl loginPasswordPresenter;
    private ImageView mAgreeMent;
    /**
     * True while the password is masked; the show/hide handler flips it only after swapping the
     * transformation method.
     */
    private boolean isHidden = true;
    private TextView mTvQuickLogin;
    private ImageView mIvQuickLogin; private View divider;
    /**
     * Needs activity results to finish its flow, so onActivityResult forwards every result to it.
     */
    private IActivityResult iWeChatLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The h5_with_callback argument is copied into the inherited isH5NeedCallback flag;
        // without arguments the inherited default stays.
        if (getArguments() != null){
            isH5NeedCallback = getArguments().getBoolean("h5_with_callback");
        }
        // The presenter gets this fragment as its view, which is how the login result reaches
        // onLogin.
        loginPasswordPresenter = new LoginPasswordPresenterImpl(this,mContext);
        iWeChatLogin = new WeChatLoginCenter(getActivity());
    }

    @Override
    public String getViewName() {
        return LoginPwdFragment.class.getSimpleName();
    }

    @Override
    protected View getLayoutContent() {
        // Inflated with a null root, so the layout's root is returned as is and initView casts it
        // to the ScrollView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_pwd,null);
        initView(view);
        return view;
    }

    @Override
    protected void initToolbar(CommonToolbar toolbar) {
        toolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_loginpwd));
        toolbar.mBackRl.setOnClickListener(listener);
    }

    @Override
    protected void scrollToVisiable(int height) {
        // A height of -1 brings the bottom area back and does no scrolling.
        if (height == -1){
            mSlContentView.post(() -> setBottomVisiablity(View.VISIBLE));
        }else{
            int[] location = new int[2];
            mCommitTv.getLocationInWindow(location);
            // Scrolls so the commit button's bottom ends 100 px above the given height; e.g.
            // scrollY 0, button top at 1500, button height 120 and height 800 give
            // 0+1500+120-800-100 = 720.
            int distance = mSlContentView.getScrollY()+location[1]+mCommitTv.getHeight()-height-100;
            mSlContentView.post(()->setBottomVisiablity(View.GONE));
            // The scroll runs 250 ms later, so it comes after the posted call that hides the
            // bottom area.
            mSlContentView.postDelayed(() -> mSlContentView.scrollTo(0, distance),250);
        }
    }

    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // One shared handler that tells views apart by id; NoDoubleClickListener filters out
            // repeated taps before this runs.
            int viewId = v.getId();
            if (viewId == R.id.iv_common_back) {
                ((LoginRegisterActivity)mContext).hideInputMethod();
                // The keyboard is hidden before going back, so it does not stay open over the
                // previous page.
                onDestroy();
                mContext.onBackPressed();
            } else if (viewId == R.id.et_showpwd) {
                // Masked now, so show plain text and the open-eye icon; the else branch restores
                // masking and the closed-eye icon.
                if (isHidden){
                    Drawable drawable2 = getResources().getDrawable(R.drawable.icon_eye_open);
                    // Icon bounds are set explicitly to 18x13 dp because setCompoundDrawables
                    // draws a drawable at its bounds as given.
                    drawable2.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext,13));
                    mShowPwdBtn.setCompoundDrawables(drawable2,null,null,null);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    Drawable drawable1 = getResources().getDrawable(R.drawable.icon_eye_close);
                    drawable1.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext,13));
                    mShowPwdBtn.setCompoundDrawables(drawable1,null,null,null);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                mPwdEt.postInvalidate();
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                CharSequence charSequence = mPwdEt.getText();
                if (charSequence != null) {
                    // EditText text is an Editable, which is a Spannable, so this cast holds for
                    // this field.
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            } else if (viewId == R.id.et_commit) {
                // handled by its own click listener
            }else if (viewId == R.id.tv_compact01) { // 用户协议
                IcityBean bean = new IcityBean();
                bean.setType("web");
                bean.setGotoUrl("https://portal.example/agreements/index.html#/user");
                bean.setName(getString(R.string.user_center_compact03,getString(R.string.shell_app_name)));
                ClickHelperUtil.getInstance().doJump(bean,false);
            }else if (viewId == R.id.tv_compact02) {
                IcityBean bean = new IcityBean();
                bean.setType("web");
                bean.setGotoUrl("https://portal.example/agreements/index.html#/real");
                bean.setName(getString(R.string.user_center_compact04,getString(R.string.shell_app_name)));
                ClickHelperUtil.getInstance().doJump(bean,false);
            }else if (viewId == R.id.agree_iv) {
                // The view's tag holds the agreement state: the first tap (null tag) agrees, and
                // later taps alternate false, true, and so on, with mAgree and the icon kept in
                // step.
                Object tag = v.getTag();
                if (tag == null){
                    mAgree =true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                }else{
                    if (((Boolean) tag)){
                        mAgree = false;
                        mAgreeMent.setImageResource(R.drawable.iv_unagree);
                        v.setTag(false);
                    }else{
                        mAgree =true;
                        mAgreeMent.setImageResource(R.drawable.iv_agree);
                        v.setTag(true);
                    }
                }
            }
        }
    };


    private void initView(View view) {
        // The layout root is the ScrollView that scrollToVisiable scrolls.
        mSlContentView = (ScrollView) view;
        mPhoneEt = (EditText) view.findViewById(R.id.et_phone);
        mPhoneEt.setText(strPhone);
        // A prefilled phone number counts as valid, so typing a long enough password alone can
        // enable the button.
        if (!"".equals(strPhone)){
            isPhoneNumCorrect = true;
        }
        mAgreeMent = (ImageView) view.findViewById(R.id.agree_iv);
        mAgreeMent.setOnClickListener(listener);
        mPwdEt = (EditText) view.findViewById(R.id.et_pwd);
        // Horizontal scrolling with one line keeps the password on a single line.
        mPwdEt.setHorizontallyScrolling(true);
        mPwdEt.setMaxLines(1);
        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement must be ticked before any field checks run; otherwise only a toast
                // is shown.
                if (mAgree){
                    getVerify();
                }else{
                    UIToolKit.getInstance().showToast(getActivity(),getString(R.string.user_center_agree_first));
                }
            }
        });
        mShowPwdBtn = (TextView) view.findViewById(R.id.et_showpwd);
        mShowPwdBtn.setOnClickListener(listener);
        TextView compact01 = view.findViewById(R.id.tv_compact01);
        // The underline flag is OR-ed into the paint's existing flags, so the other flags stay
        // set.
        compact01.getPaint().setFlags(compact01.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        compact01.setOnClickListener(listener);
        TextView compact02 = view.findViewById(R.id.tv_compact02);
        compact02.getPaint().setFlags(compact02.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        compact02.setOnClickListener(listener);
        // 底部导航按钮
        view.findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                gotoForget();
            }
        });
        txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("register");
            }
        });
        txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("register");
            }
        });
        // The icon and the text beside it both go to code login.
        view.findViewById(R.id.iv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity)mContext).jumpTo("login_code");
            }
        });
        view.findViewById(R.id.tv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity)mContext).jumpTo("login_code");
            }
        });
        // Both WeChat controls start the same request, but they and their divider are set to GONE
        // a few lines below.
        ImageView mIvWeChatLogin = view.findViewById(R.id.iv_wechat);
        mIvWeChatLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                iWeChatLogin.request();
            }
        });
        TextView mTvWeChatLogin = view.findViewById(R.id.tv_wechat);
        mTvWeChatLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                iWeChatLogin.request();
            }
        });
        View divider_two = view.findViewById(R.id.divider_two);
        mIvWeChatLogin.setVisibility(View.GONE);  // 隐藏微信登录
        mTvWeChatLogin.setVisibility(View.GONE);
        divider_two.setVisibility(View.GONE);     // 该分割线也隐藏

        mIvQuickLogin = (ImageView)view.findViewById(R.id.iv_quick_login);
        mTvQuickLogin = (TextView)view.findViewById(R.id.tv_quick_login);
        divider = view.findViewById(R.id.divider);
        mIvQuickLogin.setVisibility(View.GONE);  // 隐藏快捷登录
        mTvQuickLogin.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);     // 该分割线也隐藏
        LinearLayout ll_passwd = view.findViewById(R.id.ll_infoq);
        // The ll_infoq block is hidden when the services_tel string passes StringUtil.isValidate.
        if (StringUtil.isValidate(getString(R.string.services_tel))){
            ll_passwd.setVisibility(View.GONE);
        }
        // Sets the button's first state from the two length flags.
        showBtCommint();
    }

    private void gotoForget() {
        // pass the current phone number to the forget-password page
        Intent intent = new Intent(mContext, FindPasswordActivity.class);
        intent.putExtra("ACCOUNT", mPhoneEt.getText().toString().trim());
        if (getActivity() != null){
            // Started from the activity with request code 101, so the result goes to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent,101);
        }
    }

    private boolean mAgree = false;
    private boolean isPhoneNumCorrect = false;
    private boolean isPwdCorrect = false;
    /**
     * Checks run in order: empty account, an account that is neither a phone number nor a city
     * account, empty password, password under 6 characters. Only the first failure is shown; e.g.
     * a valid phone with "12345" shows error51. The hash is computed before the checks.
     */
    private void getVerify() {
        String password = mPwdEt.getText().toString().trim();
        int pwdLength = password.length();
        strPwd = EncryptUtil.md5(password);
        strPhone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error13));
        } else if (!StringUtil.isPhone(strPhone) && !StringUtil.checkCityAccount(strPhone)) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error14));
        } else if (pwdLength <= 0) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error41));
        } else if (pwdLength < 6) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error51));
        } else {
            ((LoginRegisterActivity)mContext).hideInputMethod();
            ArrayMap<String, String> accountInput = new ArrayMap<>();
            // An analytics point with from=mobile is recorded only once every check has passed.
            accountInput.put("from", "mobile");
            CountlyUtil.getInstance().markNormalPoint("logInClicked", accountInput);
            gotoLogin();
        }
    }
    /*
    密码登录后台验证
     */

    private void gotoLogin() {
        ((LoginRegisterActivity)mContext).showProgressDialog();
        // Disabled so it cannot be tapped again while the request runs; onLogin calls
        // showBtCommint to turn it back on.
        mCommitTv.setClickable(false);
        mCommitTv.setEnabled(false);
        loginPasswordPresenter.doLogin(strPhone,strPwd);
    }

    @Override
    public void onLogin(boolean success, String message) {
        ((LoginRegisterActivity) mContext).hideProgressDialog();
        if(success){
            // A failure in the WeChat-bind step is caught and printed, so the success toast still
            // shows.
            try {
                ((LoginRegisterActivity)mContext).ifWeChatBindRecommend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The success toast uses the application context, not the activity.
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),message);
        }else {
            IcityToast.getInstance().showToastShort(mContext,message);
        }
        // After either result the button goes back to the state the two field flags allow.
        showBtCommint();
    }

    private void showBtCommint() {
        // Both flags must hold. Only the enabled branch sets the background, so disabling leaves
        // the last background in place.
        if (isPhoneNumCorrect && isPwdCorrect){
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        }else{
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the host activity's shared strPhone into the field when StringUtil.isValidate
        // rejects it, then clears any progress dialog still showing.
        if(!StringUtil.isValidate(((LoginRegisterActivity) mContext).strPhone)){
            mPhoneEt.setText(((LoginRegisterActivity) mContext).strPhone);
        }
        ((LoginRegisterActivity) mContext).hideProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        strPhone = mPhoneEt.getText().toString();
        // The field value is passed to the activity when it is a valid phone number or fails
        // isValidate; a value that passes isValidate but not isPhone stays in this fragment.
        if ((StringUtil.isValidate(strPhone) && StringUtil.isPhone(strPhone)) || !StringUtil.isValidate(strPhone)) {
            ((LoginRegisterActivity) mContext).strPhone = strPhone;
        }
    }

    //    confirm btn enable or not
    private class EditChangedListener implements TextWatcher {
        /**
         * Set in onTextChanged and read in afterTextChanged, so it always holds the whole current
         * text of the field.
         */
        private CharSequence temp;
        private EditText et;
        EditChangedListener(EditText editText){
            et = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            temp = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One listener class serves both fields and tells them apart by the id of the EditText
            // it was given.
            int editId = et.getId();
            if (editId == R.id.et_pwd){
                // A password needs at least 6 characters to count as valid.
                isPwdCorrect = temp.length() < 6 ? false : true;
                showBtCommint();
            }else if (editId == R.id.et_phone){
                // An account of 6 to 18 characters counts as valid; e.g. 11 digits pass, while 5
                // or 19 characters fail.
                isPhoneNumCorrect = temp.length() < 6 || temp.length() > 18 ? false : true;
                showBtCommint();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code; the WeChat login center
        // handles the filtering.
        iWeChatLogin.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public String getTitle() {
        // A fixed title string for this tab.
        return "密码登陆";
    }
}
