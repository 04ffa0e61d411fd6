package com.caldanor.comp_user_center.userinfo.contract;

/**
 * Setting the user's city account.
 */
public interface AccountNumberContract {

    interface AccountNumberPresenter {
        void setCityAccount(String cityAccount);
    }
}
