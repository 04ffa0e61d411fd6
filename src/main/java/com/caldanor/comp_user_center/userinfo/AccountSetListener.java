package com.caldanor.comp_user_center.userinfo;

/**
 * The result of setting the city account.
 */
public interface AccountSetListener {

    interface AccountSetCallback {
        void onAccountCallback(boolean success, String errorMessage);
    }
}
