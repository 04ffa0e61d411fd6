/*
 * Hosts the login and registration screens as fragments in one container. Up to three fragments
 * are kept on a stack, and only the top one is attached. Each fragment is created on first use and
 * cached in a field. The entry extras "comefrom" and "h5_with_callback" are read once. The flow
 * always opens on code login. Every exit goes through jumpBack2ComeFrom, which sets result 207
 * with the H5 flag when a user is signed in, or result 0 otherwise, and then finishes. It is
 * triggered by back on the last screen, by the login-state watcher, and by goBack after WeChat
 * login or binding.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.fragment.LoginCodeFragment;
import com.caldanor.comp_user_center.loginregister.fragment.LoginPwdFragment;
import com.caldanor.comp_user_center.loginregister.fragment.RegisterFragment;
import com.caldanor.comp_user_center.loginregister.fragment.RegisterNextFragment;
import com.caldanor.comp_user_center.loginregister.presenter.LoginCheckPresenter;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;

import java.util.Stack;

/**
 * 作用：
 * 集合登录注册操作
 *
 */
@Route(path = "/login/LoginActivity")
public class LoginRegisterActivity extends LoginBaseActivity implements LoginUtil.LoginStateWatcher, LoginContract.WeChatCheckView {

    private LoginCodeFragment loginCodeFragment;
    private RegisterFragment registerFragment;
    private LoginPwdFragment loginPwdFragment;
    private RegisterNextFragment registerNextFragment;
    /**
     * Navigation history, capped at three by putFragmentIntoStack. It is filled only through
     * jumpTo.
     */
    private Stack<Fragment> fragments;
    /**
     * The fragment that showFragment removes from the container before adding the new top. It is
     * null only for the first fragment.
     */
    private Fragment preFragment;

    public final static String REGISTER = "register";
    public final static String REGISTER_NEXT = "register_next";
    public final static String LOGIN = "login";
    public final static String LOGIN_PWD = "login_pwd";
    public final static String LOGIN_CODE = "login_code";
    public final static String QUICK_LOGIN = "quick_login";
    public static final int DELAY_DURATION = 250;

    public String strPhone;
    /**
     * A RESULT_OK for this request finishes the activity directly, without calling
     * jumpBack2ComeFrom.
     */
    public static final int REQ_FIND_PWD = 101;
    String className;//入口类名，用于登录成功后统一跳转函数
    boolean isH5NeedCallback;//是否需要回调H5，针对h5而言

    private LoginCheckPresenter presenter;

    /**
     * The stack is created here, so it exists before onCreate's first jumpTo.
     */
    public LoginRegisterActivity() {
        fragments = new Stack<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_activity_login_register);
        // After recreation, the cached fragment fields and the stack are empty while the old
        // fragments are restored. Removing the old ones first keeps jumpTo below from stacking a
        // second fragment into the container.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_login_fl) {
                    restored.remove(f);
                }
            }
            // commitNow applies the removal before the add transaction queued by jumpTo.
            restored.commitNow();
        }
        initIntent();
        jumpTo(LOGIN_CODE);
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        presenter = new LoginCheckPresenter(this, this);
    }

    private void initIntent() {
        Intent registerIntent = getIntent();
        if (registerIntent != null) {
            className = registerIntent.getStringExtra("comefrom");
            isH5NeedCallback = registerIntent.getBooleanExtra("h5_with_callback", false);
        }
    }

    public void jumpTo(String strFragmentName) {
        putFragmentIntoStack(getFragmentFromCode(strFragmentName));
    }

    /**
     * Sizes 0 to 2 push the new fragment. At size 3 the top is replaced. For example, [code,
     * register, next] with jumpTo(LOGIN_PWD) becomes [code, register, pwd] and removes the
     * next-step fragment.
     */
    private void putFragmentIntoStack(Fragment fragment) {
        if (fragment == null)
            return;
        if (fragments.size() == 0) {
            preFragment = null;
            fragments.push(fragment);
        } else if (fragments.size() == 1 || fragments.size() == 2) {
            preFragment = fragments.peek();
            fragments.push(fragment);
        } else if (fragments.size() == 3) {
            preFragment = fragments.pop();
            fragments.push(fragment);
        }
        showFragment(fragment);
    }

    /**
     * Names outside the listed cases, such as LOGIN or QUICK_LOGIN, fall through to the password
     * fragment. That path logs its analytics event on every call.
     */
    private Fragment getFragmentFromCode(String strFragmentName) {
        Fragment fragment = null;
        switch (strFragmentName) {
            case LOGIN_CODE:
                if (loginCodeFragment == null) {
                    loginCodeFragment = new LoginCodeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("h5_with_callback", isH5NeedCallback);
                    loginCodeFragment.setArguments(bundle);
                }
                fragment = loginCodeFragment;
                break;
            case REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                fragment = registerFragment;
                break;
            case REGISTER_NEXT:
                if (registerNextFragment == null) {
                    registerNextFragment = new RegisterNextFragment();
                    // The register-next fragment gets arguments only when the H5 flag is set.
                    // Otherwise its arguments stay unset.
                    if (isH5NeedCallback) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("h5_with_callback", true);
                        registerNextFragment.setArguments(bundle);
                    }
                }
                fragment = registerNextFragment;
                break;
            case LOGIN_PWD:
            default:
                LoginUtil.logEvent("quanguo_signin_dxlogin_codeloginclick");
                if (loginPwdFragment == null) {
                    loginPwdFragment = new LoginPwdFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("h5_with_callback", isH5NeedCallback);
                    loginPwdFragment.setArguments(bundle);
                }
                fragment = loginPwdFragment;
                break;
        }
        return fragment;
    }

    public void ifWeChatBindRecommend() {
        presenter.checkIfUserBinded();
    }

    /**
     * remove detaches the previous fragment's view, but the instance stays cached in its field for
     * reuse. commitAllowingStateLoss lets this run even after the state has been saved.
     */
    private void showFragment(Fragment showFragment) {
        if (preFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_login_fl, showFragment).show(showFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().remove(preFragment).add(R.id.activity_login_fl, showFragment).show(showFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_FIND_PWD && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == WeChatLoginCenter.REQUEST_WECHAT_BIND_PHONE_CODE && resultCode == RESULT_OK) {
            goBack();
        }
    }

    //设置返回入口页面的结果
    private void jumpBackFromLogin(Activity aty, Class clazz) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(aty, clazz);
        if (isH5NeedCallback)
            intent.putExtra("h5_with_callback", true);

        aty.setResult(207, intent);
    }

    /**
     * Login state is read from the stored user info. A signed-in user gives 207 with the H5 flag,
     * and anyone else gives result 0.
     */
    public void jumpBack2ComeFrom() {
        Intent intent = new Intent();
        if (!SpHelper.getInstance().getUserInfoBean().isLogin()) {
            LoginRegisterActivity.this.setResult(0, intent);
        } else {
            intent.putExtra("h5_with_callback", isH5NeedCallback);
            LoginRegisterActivity.this.setResult(207, intent);
        }
        finish();
    }

    @Override
    public void onCheckUserBinded(boolean isBinded) {

    }

    @Override
    public void onCheckBind(boolean isSuccess, boolean isNeedBind, String message) {

    }

    /**
     * className comes from the "comefrom" extra. The finally block makes sure the activity
     * finishes even when the name is empty or no class matches it.
     */
    public void goBack() {
        try {
            if (!TextUtils.isEmpty(className)) {
                Class<?> activityClass = Class.forName(className);
                jumpBackFromLogin(LoginRegisterActivity.this, activityClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            jumpBack2ComeFrom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        presenter.unSubscribe();
    }

    /**
     * Only a change to logged-in closes the screen. A logout leaves it open.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {
        if (isLogin) {
            jumpBack2ComeFrom();
        }
    }

    @Override
    public void onBackPressed() {
        // At size 2 or 3 the top is popped and becomes preFragment. For example, [code, pwd] pops
        // pwd and shows code again. A popped code fragment leaves instead.
        if (fragments.size() == 3 || fragments.size() == 2) {
            preFragment = fragments.pop();
            if (preFragment instanceof LoginCodeFragment){
                jumpBack2ComeFrom();
            }else {
                showFragment(fragments.peek());
            }
        } else if (fragments.size() == 1) {
            jumpBack2ComeFrom();
        }
    }

}
