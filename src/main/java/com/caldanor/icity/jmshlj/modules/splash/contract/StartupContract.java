package com.caldanor.icity.jmshlj.modules.splash.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.jmshlj.modules.splash.model.AdImageBean;

/**
 * MVP contract of the splash screen: certificate check, token check and the splash ad.
 */
public interface StartupContract {

    interface View extends BaseView<Presenter> {
        /**
         * The certificate check is over (whatever its outcome); start-up goes on.
         */
        void checkCer();

        /**
         * @param isSuccess true when the server answered the token check with code "0000"
         * @param e         the request error, or null
         */
        void onCheckTokenRes(boolean isSuccess, Throwable e);

        /**
         * @param result the ad the server shows now, or null when there is none
         * @param isDark true when the server asks for the grey (mourning) mode
         */
        void showAdView(AdImageBean result, boolean isDark);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Asks the server whether the pinned certificate changed.
         */
        void checkCer();

        /**
         * Downloads the new certificate from url and installs it.
         */
        void downloadCer(String url);

        /**
         * Sets the push tags and alias of the current user.
         */
        void setJpushAlias();

        void checkToken(boolean isCheckTime);

        void getAd();
    }
}
