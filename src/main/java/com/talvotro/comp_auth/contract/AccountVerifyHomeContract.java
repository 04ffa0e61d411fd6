package com.talvotro.comp_auth.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * The real-name home: whether the user is verified as a foreigner.
 */
public interface AccountVerifyHomeContract {

    interface AccountVerifyView extends BaseView<AccountVerifyPresenter> {
        void onCheckIfForeignerVerifyResult(boolean isVerified, String message);
    }

    interface AccountVerifyPresenter extends BasePresenter<AccountVerifyView> {
        void checkIfForeignerVerify();
    }
}
