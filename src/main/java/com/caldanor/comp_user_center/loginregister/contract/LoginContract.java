/*
 * Defines the MVP interface pairs for the login, registration and password-change screens. In each
 * pair, the presenter is what a screen calls to start a request, and the view receives the
 * outcome. Results come back as view callbacks carrying a success flag and, in most cases, an
 * error message, not as return values. The RegisterNext and MsgChangePwdNext pairs bind their
 * presenter and view types to each other through the BasePresenter and BaseView type parameters,
 * while the other pairs extend the raw base types. The LoginCode pair adds no members of its own.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.Map;

public interface LoginContract {
    interface LoginCodePresenter extends BasePresenter{

    }
    interface LoginCodeView extends BaseView{

    }


    interface LoginPasswordPresenter extends BasePresenter{
        void doLogin(String phone,String password);
    }

    interface LoginPasswordView extends BaseView{
        void onLogin(boolean success,String errormsg);
    }

    /**
     * All four requests return nothing, and WeChatCheckView has callbacks only for the two bind
     * checks.
     */
    interface WeChatCheckPresenter extends BasePresenter{
        void checkIsBind(String wechatID);
        void checkIfUserBinded();
        void updateImei();

        void upLoadUserRealLocation();
    }

    interface WeChatCheckView extends BaseView{
        /**
         * isSuccess and hasBind are separate values, so a failed check can be told apart from an
         * account that is not bound.
         */
        void onCheckBind(boolean isSuccess, boolean hasBind, String error);
        void onCheckUserBinded(boolean binded);
    }

    interface LoginPresenter extends BasePresenter{
        void doQuickLogin(String phone, String code);
        void doQuickBind(String phone, Map<String,String> info, String code);
    }

    interface LoginView extends BaseView{
        void onQuickLoginResult(boolean isSuccess, String error);

        void onQuickBindResult(boolean isSuccess);
    }

    interface RegisterPresenter extends BasePresenter{

        void verifyUserExist(String strPhone);
    }

    interface RegisterView extends BaseView{
        void onVerifyUserExist(boolean isSuccess, boolean result, String errormsg);
    }

    interface RegisterNextPresenter extends BasePresenter<RegisterNextView>{
        void doLogin(String strPhone, String strCode);

        void sendImei(String imei);
    }

    /**
     * getViewContext lets the presenter get a Context from the view it is bound to.
     */
    interface RegisterNextView extends BaseView<RegisterNextPresenter>{
        void handleLogin(boolean isSuccess, String errormsg);

        void handleImeiBack(boolean result);

        Context getViewContext();
    }

    interface MsgChangePwdPresenter extends BasePresenter{
        void doSendCode(String strPhone);

        void doLogin(String strPhone, String strCode);
    }

    interface MsgChangePwdView extends BaseView{
        void handleCode(boolean isSuccess, String errormsg);

        void handleLogin(boolean isSuccess, String phone, String errormsg);
    }

    interface MsgChangePwdNextPresenter extends BasePresenter<MsgChangePwdNextView>{
        void doVerifyStatus(String newPassword);

        void doModifyPwd(String phone);
    }

    interface MsgChangePwdNextView extends BaseView<MsgChangePwdNextPresenter>{
        void doVerifyStatus(boolean result);

        void handleSetPwd(boolean isSuccess, String errormsg);
    }
}
