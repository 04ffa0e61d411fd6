package com.caldanor.comp_user_center.settings.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * Setting a first login password with an SMS code.
 */
public interface SetPasswordContract {

    interface View extends BaseView<Presenter> {
        void updatePassword(boolean isSuccess, String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void setPassword(String verifyCode, String password);
    }
}
