/*
 * Sends a code to a new phone number, then submits that number and code through the host-injected
 * AccountContent presenter. The host activity delivers both answers through the ChangeNextListener
 * callbacks. Both answers are toasted as they arrive. A successful change is passed to the host
 * through IChangeNextListener.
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
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

/**
 * Changing the phone, step 2: a code is sent to the new phone; with it the phone is changed.
 */
public class ChangePhoneNextFragment extends BaseFragment implements ChangeMainEventListener.ChangeNextListener {
    /**
     * Set by the host through setPresent; both buttons call it.
     */
    private AccountContent.Presenter presenter;
    private IChangeNextListener listener;
    private EditText phoneEdit;
    private EditText codeEdit;

    public interface IChangeNextListener {
        void onResetPhoneSuccess();
    }

    public void setPresent(AccountContent.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IChangeNextListener, or attaching throws
        // ClassCastException.
        listener = (IChangeNextListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_change_phone_next, container, false);
        phoneEdit = view.findViewById(R.id.et_phone);
        codeEdit = view.findViewById(R.id.et_verifycode);
        view.findViewById(R.id.et_obtaincode).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            // The phone format is checked only before sending the code.
            if (StringUtil.isPhone(phone)) {
                presenter.sendVerifyCode(phone);
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "请输入正确的手机号");
            }
        });
        view.findViewById(R.id.tv_commit).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "请输入验证码");
            } else {
                // The number is read again from the field at commit time, so it is whatever the
                // field holds now, which may differ from the number the code went to.
                presenter.sendNewPhoneVerifyCode(phoneEdit.getText().toString().trim(), code);
            }
        });
        return view;
    }

    @Override
    public void onGetVerifyCodeCallback(boolean isSuccess, String message) {
        // The message is toasted whatever isSuccess is, so the presenter supplies the text for
        // both outcomes.
        UIToolKit.getInstance().showToastShort(getActivity(), message);
    }

    @Override
    public void onGetNewPhoneCallback(boolean isSuccess, String message) {
        // The toast is shown before the host is notified, since the host may close this page.
        UIToolKit.getInstance().showToastShort(getActivity(), message);
        if (isSuccess) {
            listener.onResetPhoneSuccess();
        }
    }

    @Override
    public String getTitle() {
        return "修改手机号码";
    }

    @Override
    public String getViewName() {
        return "ChangePhoneNextFragment";
    }
}
