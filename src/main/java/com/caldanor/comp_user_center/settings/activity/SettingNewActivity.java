/*
 * Shows the settings page. Most rows open other screens, by ARouter paths or by direct intents.
 * The account rows are shown only when the user is logged in. Otherwise a login entry is shown,
 * and its result is passed to SettingPresenter. Once the account rows are shown, the presenter is
 * asked whether a login password exists, and settedSecret both labels that row and decides where
 * it leads.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.settings.contract.SettingContract;
import com.caldanor.comp_user_center.settings.presenter.SettingPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * The settings: the account's pages (safe center, login password, addresses, city account, real
 * name, cancellation) once logged in, a log-in entry otherwise, the agreements and about.
 */
@Route(path = "/setting/SettingNewActivity")
public class SettingNewActivity extends BaseActivity implements SettingContract.View, View.OnClickListener {
    /**
     * Request code for the login page; onActivityResult passes it to the presenter together with
     * the result.
     */
    private static final int REQ_LOGIN = 1;
    private SettingContract.Presenter presenter;
    private TextView passwordText;
    /** Whether a login password is set (else the row sets one by SMS code). */
    private boolean isPasswordSet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_setting_new);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        passwordText = findViewById(R.id.tv_setting_password);
        // Each of these views must exist in the layout, because findViewById returning null here
        // would throw when the listener is set.
        int[] rows = {R.id.rl_setting_safe_center, R.id.rl_setting_password, R.id.rl_setting_address,
                R.id.rl_setting_city_account, R.id.rl_setting_real_name, R.id.rl_setting_withdraw,
                R.id.rl_setting_agreement, R.id.rl_setting_about, R.id.tv_setting_login};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        // The presenter must exist before showLoginModule runs just below, because that method
        // calls isSettedSeceret on it.
        presenter = new SettingPresenter(this);
        if (LoginUtil.getInstance().isLogin()) {
            showLoginModule();
        } else {
            // While logged out, the whole account group is hidden, and the password question is
            // not asked, so isPasswordSet keeps its default of true.
            findViewById(R.id.ll_login_module).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_setting_safe_center) {
            ARouter.getInstance().build("/user/SafeCenterActivity").navigation(this);
        } else if (id == R.id.rl_setting_password) {
            if (isPasswordSet) {
                // The change flow is used while a password exists. Otherwise the user is sent to
                // GetVerifyActivity to set one by SMS code.
                startActivity(new Intent(this, SafeCenterLoginActivity.class).putExtra("key_modify", "modify"));
            } else {
                startActivity(new Intent(this, GetVerifyActivity.class));
            }
        } else if (id == R.id.rl_setting_address) {
            ARouter.getInstance().build("/user/AddressActivity").navigation(this);
        } else if (id == R.id.rl_setting_city_account) {
            ARouter.getInstance().build("/user/AccountNumberShowActivity").navigation(this);
        } else if (id == R.id.rl_setting_real_name) {
            UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
            // Only a cached user that is an AuthUserInfoBean and reports isAuthenticate gets its
            // verified name, ID number and phone passed on. Any other user opens the normal verify
            // page with nameVerifyStatus false.
            if (user instanceof AuthUserInfoBean && user.isAuthenticate()) {
                AuthUserInfoBean auth = (AuthUserInfoBean) user;
                ARouter.getInstance().build("/auth/AccountVerifyHomeActivity")
                        .withString("myCustName", auth.realName)
                        .withString("myCustIdCard", auth.idNum)
                        .withString("myCustCheckPhone", auth.realPhoneNum)
                        .withBoolean("nameVerifyStatus", true)
                        .navigation(this);
            } else {
                ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation(this);
            }
        } else if (id == R.id.rl_setting_withdraw) {
            // by face, the ID-card way offered there
            ARouter.getInstance().build("/withdraw/WithDrawFaceActivity").withBoolean("show", true).navigation(this);
        } else if (id == R.id.rl_setting_agreement) {
            startActivity(new Intent(this, ICityUserAgreementActivity.class));
        } else if (id == R.id.rl_setting_about) {
            ARouter.getInstance().build("/upgrade/AboutActivity").navigation(this);
        } else if (id == R.id.tv_setting_login) {
            // Started for a result so the login outcome comes back here; what follows is left to
            // the presenter in onActivityResult.
            startActivityForResult(new Intent(this, LoginRegisterActivity.class), REQ_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void settedSecret(boolean isSetted, String msg) {
        isPasswordSet = isSetted;
        // The label reads change-password when one exists and set-password when not, in step with
        // the row's target in onClick.
        passwordText.setText(isSetted ? R.string.user_center_modify_login_password : R.string.user_center_set_secret);
    }

    @Override
    public void showLoginModule() {
        findViewById(R.id.ll_login_module).setVisibility(View.VISIBLE);
        // After a login the login entry is hidden and the account rows are shown, and the password
        // state is asked for.
        findViewById(R.id.tv_setting_login).setVisibility(View.GONE);
        presenter.isSettedSeceret();
    }

    @Override
    public String getTitleName() {
        return "设置";
    }
}
