/*
 * Declares the presenter and view for the verification-code screen, plus a separate pair that only
 * checks a code. The presenter starts each step: sending or checking a code, registering, logging
 * in, the wallet code, WeChat binding and withdrawal. It reports back through view callbacks that
 * carry a success flag and a message. The view also exposes showLoadingDialog and
 * hideLoadingDialog for use around these requests.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface VerifyCodeContract {

    interface VerifyCodePresenter extends BasePresenter {
        void getVerifyCode(String strPhone, String strEmsType);

        void getVerifyCodeForWallet();

        void verifyCodeForWallet(String verifyCode);

        void verifyPhoneCode(String userPhone, String verifyCode);

        void getNewPhoneVerifyCode(String userPhone, String verifyCode, String token);

        void doRegister(String strPhone, String strCode, String strPwd);

        void doLogin(String strPhone, String strCode, String strPwd);

        void bindWeChat(ArrayMap<String,String> arrayMap);

        void withdrawPhoneCode(String phone);

    }

    interface VerifyCodeView extends BaseView {
        void handleRegister(boolean isSuccess, String errormsg);

        void handleLogin(boolean isSuccess, String phone, String errormsg);

        void showVerifyCode(boolean isSuccess, String errorCode);

        void onGetVerifyCodeForWalletResult(boolean isSuccess, String resultMsg);

        void onVerifyWalletCodeResult(boolean isSuccess, String resultMsg);

        /**
         * Unlike the other callbacks, this one carries a data string in addition to the flag and
         * the message.
         */
        void onPhoneVerifyStatus(boolean isSuccess, String data, String resultMsg);

        void onBindWeChat(boolean isSuccess, String msg);

        void handleWithdraw(boolean isSuccess,String errormsg);

        void showLoadingDialog();

        void hideLoadingDialog();
    }


    interface CheckVerifyCodePresenter extends BasePresenter {
        void checkVerifyCode(String userPhone, String verifyCode);
    }

    interface CheckVerifyCodeView extends BaseView {
        void showCheckVerifyCode(boolean isSuccess, String errorMsg);
    }
}
