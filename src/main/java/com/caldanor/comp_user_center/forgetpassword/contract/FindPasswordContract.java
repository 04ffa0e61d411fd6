/*
 * Declares the two halves of the password-recovery screen's presenter-view pairing: Presenter
 * methods start recovery requests and View methods take back their results. The fragments shown
 * call into Presenter and hold it through setPresenter. Paired results carry a success flag and a
 * message or the identifiers needed for the next step.
 */
package com.caldanor.comp_user_center.forgetpassword.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface FindPasswordContract {
    /**
     * Callbacks the presenter uses to report each recovery request's result and to show or hide
     * loading.
     */
    interface View extends BaseView<Presenter> {

        Context getViewContext();
        void showLoadingDialog();

        void hideLoadingDialog();

        void onShowSendVerify(boolean isNaked, boolean isNewPhone, String phone);

        void showEmail(boolean isSuccess, String email);

        void onCheckVerifyCode(boolean isSuccess, String message);

        void onResetPassword(boolean isSuccess, boolean isNewPhone, String message);

        void onPhoneVerifyStatus(boolean isSuccess, String tpe, String newpPhone);

        /**
         * Echoes confirmType, phone, code, old phone and face key back so the view can start the
         * next step without keeping its own copies.
         */
        void isNamedOrEmailed(boolean isSuccess, String message, int confirmType, String phone, String code, String oldPhone, String faceKey);

        void onSendMailRes(boolean isSuccess, String message);

        void onGetCode(boolean isSuccess, String message);

        void onGetNewPhoneVerifyCode(boolean isSuccess, String phone, String code, String message);

        void onGetFaceToken(boolean isSuccess, int confirmType, String faceKey, String phone, String code);

        void onFaceConfirmed(boolean isSuccess, int confirmType, String faceKey, String phone, String code);
    }

    /**
     * Requests made from the recovery screens, mostly keyed by the account or phone number the
     * user typed.
     */
    interface Presenter extends BasePresenter<View> {

        void checkPhoneOrCode(String account);

        void getBindedEmail(String account);

        void verifyCode(String phone, String code);

        /**
         * Reset for the ordinary case, which InputNewPasswordFragment uses when the phone number
         * is not new.
         */
        void resetPassword(String phone, String newPw, String code);

        /**
         * Reset for the changed-phone case, which also carries the old phone and the face key
         * gathered in the earlier steps.
         */
        void resetPassword(String phone, String newPw, String code, String oldPhone, String faceKey);

        void verifyPhoneCode(String phone, String verifyCode);

        void getNamedOrEmailedStatus(int confirmType, String phone, String verifyCode);

        void sendCodeToMail(String account);

        void getVerifyCode(String phone);

        void getNewPhoneCode(String phone, String oldPhone, String faceKey);


        /**
         * Takes the same confirmType, faceKey, phone and code that onGetFaceToken and
         * onFaceConfirmed pass back, plus the new phone.
         */
        void getFaceToken(int confirmType, String faceKey, String phone, String code, String newPhone);

        void confirmFace(int confirmType, String faceKey, String phone, String code, String newPhone);
    }


}
