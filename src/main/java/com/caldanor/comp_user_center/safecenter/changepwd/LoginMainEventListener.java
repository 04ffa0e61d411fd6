package com.caldanor.comp_user_center.safecenter.changepwd;

/**
 * The change-password presenter's results, routed by the activity to the open page.
 */
public interface LoginMainEventListener {

    interface ModifyPwdListener {
        void onGetModifyPwd(boolean isSuccess, String message);
    }

    interface MsgModifyPwdListener {
    }

    interface MsgModifyPwdNextListener {
        void onGetMsgModifyPwd(boolean isSuccess, String message);
    }
}
