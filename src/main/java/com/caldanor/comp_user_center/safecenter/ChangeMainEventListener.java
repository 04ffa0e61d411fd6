package com.caldanor.comp_user_center.safecenter;

/**
 * The safe center's presenter results, routed by the activity to the page that waits for them.
 */
public interface ChangeMainEventListener {

    interface ChangeListener {
        void onGetPwdCallback(boolean isSuccess, String message);
    }

    interface ChangeNextListener {
        void onGetVerifyCodeCallback(boolean isSuccess, String message);

        void onGetNewPhoneCallback(boolean isSuccess, String message);
    }

    interface SafeSettingListener {
        void onGetSafeSetting(boolean isSuccess, String message, String findPwByMsg, String loginByMsg);

        void onSetSafeSetting(boolean isSuccess, String message);
    }

    interface FingerprintSettingListener {
        void onAuthSuccess();
    }
}
