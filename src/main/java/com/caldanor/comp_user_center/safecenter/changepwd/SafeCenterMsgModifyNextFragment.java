/*
 * Runs the second step of changing the login password by SMS. It reads the code from step 1 out of
 * its arguments, checks the new password locally with StringUtil.isAccessSafePwd, and sends code
 * and password to the presenter. The presenter's answer arrives in onGetMsgModifyPwd, which always
 * shows its message and tells the host activity only on success. The host must implement
 * IMsgModifyNextListener, and setPresenter must be called before commit.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;

/**
 * Changing the login password by SMS, step 2: the new password, set with the code of step 1
 * (argument "strCode").
 */
public class SafeCenterMsgModifyNextFragment extends BaseFragment implements LoginMainEventListener.MsgModifyPwdNextListener {
    private SafeCenterLoginContract.Presenter presenter;
    private IMsgModifyNextListener listener;

    public interface IMsgModifyNextListener {
        void onMsgModifyNextFinished();
    }

    public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMsgModifyNextListener or the cast throws; it is told
        // once the password has been changed.
        listener = (IMsgModifyNextListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_msg_modify_next, container, false);
        EditText pwdEdit = view.findViewById(R.id.et_newpwd_1);
        // A missing bundle or key gives an empty code. The request is then still sent, and the
        // server is left to reject it.
        String code = getArguments() == null ? "" : getArguments().getString("strCode", "");
        view.findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // The password is not trimmed, so spaces count as characters in the local check and in
            // what is sent.
            String pwd = pwdEdit.getText().toString();
            if (!StringUtil.isAccessSafePwd(pwd)) {
                UIToolKit.getInstance().showToastShort(getActivity(), getString(R.string.user_center_modify_error6));
            } else {
                presenter.modifyPwdByMsg(code, pwd);
            }
        });
        return view;
    }

    @Override
    public void onGetMsgModifyPwd(boolean isSuccess, String message) {
        // The server's message is shown whether the change worked or not. The host is only told on
        // success, so after a failure the user stays here and can try again.
        UIToolKit.getInstance().showToastShort(getActivity(), message);
        if (isSuccess) {
            listener.onMsgModifyNextFinished();
        }
    }

    @Override
    public String getTitle() {
        return "设置密码";
    }

    @Override
    public String getViewName() {
        return "SafeCenterMsgModifyNextFragment";
    }
}
