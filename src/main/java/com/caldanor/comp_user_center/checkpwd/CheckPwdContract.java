package com.caldanor.comp_user_center.checkpwd;

import android.os.Bundle;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * The password re-check: the presenter asks the server, the view gets the outcome (with the
 * mail binding state when the check is for the mail).
 */
public interface CheckPwdContract {

    interface CheckPwdView extends BaseView<CheckPwdPresenter> {
        void showLoadingProgress();

        void hideLoadingProgress();

        void onVerifyPwd(boolean success, String msg);

        void onVerify4Email(boolean success, String msg, Bundle info);
    }

    interface CheckPwdPresenter extends BasePresenter<CheckPwdView> {
        void doVerifyPwd(String pwd);

        void doVerifyForEmail(String phone, String pwd);
    }
}
