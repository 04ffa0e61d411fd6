/*
 * Runs the first step of changing the login password by SMS. It shows the account's phone with its
 * middle digits masked, and a button asks the presenter to send a code for the "changePwd"
 * purpose. On commit, the typed code is passed to the host activity, which decides what comes
 * next; the code is not checked here. setPresenter must be called before any button is tapped, and
 * the host activity must implement IMsgModifyListener.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;

/**
 * Changing the login password by SMS, step 1: the code sent to the account's phone.
 */
public class SafeCenterMsgModifyFragment extends BaseFragment implements LoginMainEventListener.MsgModifyPwdListener {
    private SafeCenterLoginContract.Presenter presenter;
    private IMsgModifyListener listener;

    public interface IMsgModifyListener {
        void onMsgVerifyFinished();

        void onMsgVerifyFinished(String strCode);
    }

    public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the host activity implements
        // IMsgModifyListener; the listener is the only way this page reports the entered code.
        listener = (IMsgModifyListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_msg_modify, container, false);
        String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        ((TextView) view.findViewById(R.id.tv_send_hint)).setText(phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        EditText codeEdit = view.findViewById(R.id.et_verifycode);
        // The code is sent to the unmasked number read above, not to the text shown on screen.
        view.findViewById(R.id.et_obtaincode).setOnClickListener(v -> presenter.sendVerifyCode(phone, "changePwd"));
        view.findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // The code is trimmed, so a code typed with spaces around it, such as " 123456 ", is
            // passed on as "123456". Input of only spaces counts as empty and gets the toast.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "请输入验证码");
            } else {
                // The code is only passed on here. Whether it is right is settled by the host or
                // by later steps, and this page keeps no record of it.
                listener.onMsgVerifyFinished(code);
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return "修改登录密码";
    }

    @Override
    public String getViewName() {
        return "SafeCenterMsgModifyFragment";
    }
}
