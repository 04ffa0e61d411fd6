package com.caldanor.icity.oauth.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * Contract of the third-party authorization screens: the user's masked data shown before the
 * consent, and the consent record sent to the server.
 */
public interface OauthContract {

    interface View extends BaseView<Presenter> {
        /** The masked name and phone the app will receive. */
        void setTm(String tm03, String tm04);

        /** The consent record was saved on the server. */
        void onUpLoad();
    }

    interface Presenter extends BasePresenter<View> {
        void getTm();

        /** Records the consent to the app at url (its gotoUrl with the city code). */
        void upLoadOauth(String url);
    }
}
