package com.caldanor.comp_user_center.settings.contract;

import android.content.Intent;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * The settings page: whether the login password is set, and the logged-in part after a login.
 */
public interface SettingContract {

    interface View extends BaseView<Presenter> {
        void settedSecret(boolean isSetted, String msg);

        void showLoginModule();
    }

    interface Presenter extends BasePresenter<View> {
        void isSettedSeceret();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
