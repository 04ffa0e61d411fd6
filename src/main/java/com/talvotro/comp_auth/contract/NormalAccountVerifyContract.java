/*
 * Pairs a verification screen with its presenter: the presenter takes the typed name, ID number
 * and phone, or an ID number alone, and answers through the view's two callbacks: the phone found
 * for that ID card, or the verification outcome.
 */
package com.talvotro.comp_auth.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;

/**
 * Real-name verification by name, ID number and the account's phone.
 */
public interface NormalAccountVerifyContract {

    interface View extends BaseView<Presenter> {
        void initView();

        void initTitle();

        void ongetCustPhoneByIdCard(boolean flag, String verifiedPhone, String imgUrl, String isExist);

        void handleVerifyStatus(boolean isSuccess, VerifyBean verifyBean, MarkBean markBean, String errorMessage);
    }

    interface Presenter extends BasePresenter<View> {
        void doVerify(String name, String idCard, String phone);

        void getCustPhoneByIdCard(String idCard);
    }
}
