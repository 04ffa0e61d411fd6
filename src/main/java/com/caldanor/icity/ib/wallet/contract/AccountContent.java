/*
 * Defines the contract between a wallet/account screen and its presenter. The screen implements
 * View and the presenter implements Presenter, each typed to the other through BaseView and
 * BasePresenter. Presenter methods start requests such as wallet info, password setting, phone and
 * mail verification, and Alipay or WeChat binding. View methods receive the outcomes, and most
 * lead with a boolean success flag. Any screen built on this contract has to implement every View
 * callback, even for flows it never starts.
 */
package com.caldanor.icity.ib.wallet.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

public interface AccountContent {

    /**
     * getContext, showLoadingDialog and dismissLoadingDialog give the presenter the Android
     * context and control of a loading indicator without holding an Activity itself.
     */
    public interface View extends BaseView<Presenter> {

        void initView();

        void initTitle();

        void onSaveAlipayInfo(boolean state, WalletInfoBean default1, String info);

        void onGetUserWalletInfo(boolean state, boolean hasPsd, WalletInfoBean walletInfoBean);

        void onSetPasswordRes(boolean state, String info);

        /**
         * SetWalletPasswordFragment declares a method with this same signature without
         * implementing View.
         */
        void onResetWalletPassword(boolean status, String message);

        void sendVerifyCode(boolean status, String msg);

        void hasEmailOrAuth(int currentItem);

        void getSecurity(boolean status, String msg, String type, String code);

        void handNewPhoneVerifyCallback(boolean status, String msg);

        void handleVerifyStatus(boolean f, VerifyBean bean);

        void onGetAliPayInfo(boolean status, AlipayInfo aliKey, String message);

        void setSecurity(boolean status, String msg);

        void handleVerifyPwd(boolean status, String msg);

        Context getContext();

        void onAuthResult(boolean status, AuthResult authResult);

        void onGetAliPayStatus(boolean status, boolean aliPayStatus, boolean hasMail);

        void onUnbindAlipay(boolean status, String mesage);

        void onBindWechat(boolean status, String msg);

        void dismissLoadingDialog();

        void showLoadingDialog();

        void onGetEmail(boolean status, String msg);

        void onSendMailRes(boolean status, String msg);

        void onCheckMailCode(boolean status, String msg, String email);

        void onUnBindWechat(boolean status);

        void onUpdateWechat(boolean status);

        void onSetWalletPsdV1Result(boolean status, String msg);

        void settedSecret(boolean status, String msg);

        void onCheckBindMail(int currentItem, boolean status, boolean mailIsSeted, String mContent);

        /**
         * Has the same parameters as settedSecret; only the name tells the two callbacks apart.
         */
        void settedSecret2(boolean status, String msg);
    }

    /**
     * Every request returns void, so its result is not handed back from the call itself.
     */
    public interface Presenter extends BasePresenter<View> {

        void getUserWalletInfo();

        void setWalletPassword(String password, String method, String phoneNumber);

        void resetWalletPassword(String secret, String password);

        void sendVerifyCode(String number);

        void hasEmailOrAuth(int currentItem);

        void getSecurity();

        void sendNewPhoneVerifyCode(String phoneNumber, String verifyString);

        void setSecurity(String phoneNum, String verify);

        void verifyPwd(String secret);

        void doVerifyStatus();

        void motifyWalletPassword(String secret, String again, String u);

        void checkVerifyCode(String mCheckPhoneLater, String mCheckPhone);

        void getAlipayKeyInfo();

        void authAliPay(AlipayInfo aliKey);

        void getAliPayStatus();

        void saveAlipayInfo(String resultStatus);

        void unbindAliPay(String resultStatus);

        void unbindWechat();

        void onBindedWechat();

        void bindWechat(String telphone, String account, String openId, String userHeaderUrl);

        void sendMailVerifyCode(String mail);

        void getEmail();

        void updateWechat();

        /**
         * SetWalletPasswordFragment calls this with the new password once all of its checks pass.
         */
        void setWalletPsdV1(String mNewSecret);

        void isSettedSeceret();

        /**
         * Both this and isSettedSeceret are distinct parameterless methods, so an implementer has
         * to provide both.
         */
        void isSetedSecret();

        void checkBindMail(int currentItem);
    }
}
