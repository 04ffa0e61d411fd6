/*
 * Declares the view and presenter for changing the login password. Each presenter request answers
 * through a view method that carries a success flag and a message.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * Changing the login password: by the old password, or by an SMS code.
 */
public interface SafeCenterLoginContract {

    /**
     * Each result method gets the outcome and a message to show.
     */
    interface View extends BaseView<Presenter> {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void doModifyPwd(boolean success, String message);

        void sendVerifyCode(boolean success, String message);

        void doModifyPwdByMsg(boolean success, String message);

        /**
         * Lets the presenter reach a Context through the view.
         */
        Context getContext();
    }

    /**
     * modifyPwdByMsg and doModifyPwdByMsg take the same code and new password.
     */
    interface Presenter extends BasePresenter<View> {
        void doModifyPwd(String oldPwd, String newPwd);

        void sendVerifyCode(String phone, String type);

        void modifyPwdByMsg(String code, String newPwd);

        void doModifyPwdByMsg(String code, String newPwd);
    }
}
