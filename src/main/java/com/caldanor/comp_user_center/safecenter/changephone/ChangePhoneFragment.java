/*
 * Takes the login password and hands it to the AccountContent presenter that the host injects. The
 * host activity routes the presenter's answer back through onGetPwdCallback. On success the
 * fragment tells the host through IChangePhoneListener; on failure it toasts the message.
 */
package com.caldanor.comp_user_center.safecenter.changephone;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

/**
 * Changing the phone, step 1: the login password is checked; the host then opens step 2.
 */
public class ChangePhoneFragment extends BaseFragment implements ChangeMainEventListener.ChangeListener {
    /**
     * Must be set by the host through setPresent before the next button is tapped.
     */
    private AccountContent.Presenter presenter;
    private IChangePhoneListener listener;
    private EditText pwdEdit;

    public interface IChangePhoneListener {
        void onGetPwdCallback();
    }

    public void setPresent(AccountContent.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IChangePhoneListener; otherwise attaching throws
        // ClassCastException.
        listener = (IChangePhoneListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_change_phone, container, false);
        pwdEdit = view.findViewById(R.id.et_pwd);
        view.findViewById(R.id.tv_next).setOnClickListener(v -> {
            // Not trimmed, so spaces count as part of the password; only a fully empty field is
            // rejected.
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "请输入登录密码");
            } else {
                presenter.verifyPwd(pwd);
            }
        });
        return view;
    }

    @Override
    public void onGetPwdCallback(boolean isSuccess, String message) {
        if (isSuccess) {
            // The fragment does not move on itself; opening step 2 is left to the host.
            listener.onGetPwdCallback();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
        }
    }

    @Override
    public String getTitle() {
        return "修改手机号码";
    }

    @Override
    public String getViewName() {
        return "ChangePhoneFragment";
    }
}
