/*
 * Shows the user's city account and lets a user who has none set it once. It reads the account
 * from the cached user and shows AccountNumberShowFragment, which can be changed only while the
 * account is empty. GotoSetCallback swaps in AccountNumberSetFragment with its presenter.
 * AccountSetSuccessCallback writes the new account into the cached user and shows it again as
 * fixed.
 */
package com.caldanor.comp_user_center.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.fragment.AccountNumberSetFragment;
import com.caldanor.comp_user_center.userinfo.fragment.AccountNumberShowFragment;
import com.caldanor.comp_user_center.userinfo.presenter.AccountNumberPresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * The city account: shown, and while none is set, set once (the set page, then shown fixed).
 */
@Route(path = "/user/AccountNumberShowActivity")
public class AccountNumberShowActivity extends BaseActivity implements AccountNumberShowFragment.GotoSetCallback,
        AccountNumberSetFragment.AccountSetSuccessCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_account_number);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        String cityAccount = SpHelper.getInstance().getUserInfoBean().cityAccount;
        // An empty or null account shows the not-set text and can be changed. Example: "" gives
        // (true, not-set text), while an account already set gives (false, that account).
        show(TextUtils.isEmpty(cityAccount), TextUtils.isEmpty(cityAccount) ? getString(R.string.user_center_not_set) : cityAccount);
    }

    private void show(boolean isChangable, String cityAccount) {
        AccountNumberShowFragment fragment = new AccountNumberShowFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountNumberShowFragment.KEY_IS_CHANGABLE, isChangable);
        bundle.putString(AccountNumberShowFragment.KEY_CITY_ACCOUNT, cityAccount);
        fragment.setArguments(bundle);
        replace(fragment);
    }

    private void replace(Fragment fragment) {
        // commitAllowingStateLoss lets a swap started from a callback after the activity saved its
        // state go through instead of throwing. The swap may then be missing if the activity is
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fram_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void jump2Authenticate() {
        AccountNumberSetFragment fragment = new AccountNumberSetFragment();
        // The presenter is built on the fragment as its view and handed back to it. Both
        // directions are wired before the fragment is shown.
        fragment.setPresenter(new AccountNumberPresenterImpl(fragment));
        replace(fragment);
    }

    @Override
    public void onSetSuccess(String cityAccount) {
        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        // The new account is written into the cached user and saved with refreshUserInfo, so other
        // pages reading SpHelper see it.
        user.setCityAccount(cityAccount);
        SpHelper.getInstance().refreshUserInfo(user);
        // The account is shown with false, so the page cannot lead back to setting it again.
        show(false, cityAccount);
    }

    @Override
    public String getTitleName() {
        return "城市号";
    }
}
