/*
 * Shows where the find-password code will be sent and sends it when the commit button is tapped.
 * The target, and whether it is a mail address, travel in the fragment arguments set by
 * getInstance, which survive recreation. A mail is sent through the presenter given by
 * setPresenter, and a phone through the host activity, which must implement SendCodeEventListener.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;

/**
 * Sends the find-password code to the bound mail (through the presenter) or to a phone (through
 * the host, a SendCodeEventListener).
 */
public class SendCodeFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_IS_EMAIL = "isEmail";
    private static final String KEY_TO = "phoneOrEmail";
    private FindPasswordContract.Presenter presenter;
    private SendCodeEventListener listener;
    private boolean isEmail;
    private String to;

    public static SendCodeFragment getInstance(boolean isEmail, String phoneOrEmail) {
        SendCodeFragment fragment = new SendCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_EMAIL, isEmail);
        bundle.putString(KEY_TO, phoneOrEmail);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement the listener leaves it null, and a phone send then does
        // nothing.
        if (activity instanceof SendCodeEventListener) {
            listener = (SendCodeEventListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_send_code, container, false);
        // The arguments are read here rather than kept from getInstance, because only the
        // arguments Bundle is restored with the fragment.
        isEmail = getArguments().getBoolean(KEY_IS_EMAIL);
        to = getArguments().getString(KEY_TO);
        ((TextView) view.findViewById(R.id.tv_send_hint)).setText(
                getString(isEmail ? R.string.user_center_send_mail_to : R.string.user_center_send_code_to, to));
        view.findViewById(R.id.tv_commit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            // setPresenter must have been called before a mail send is tapped.
            if (isEmail) {
                presenter.sendCodeToMail(to);
            } else if (listener != null) {
                listener.onSendCodeClick(to);
            }
        }
    }

    @Override
    public String getTitle() {
        return "发送验证码";
    }

    @Override
    public String getViewName() {
        return "SendCodeFragment";
    }

    /**
     * Implemented by the host activity to send the code to a phone; it gets the phone from the
     * arguments unchanged.
     */
    public interface SendCodeEventListener {
        void onSendCodeClick(String phone);
    }
}
