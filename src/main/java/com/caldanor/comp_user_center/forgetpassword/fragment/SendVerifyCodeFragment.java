/*
 * Offers three actions for an account whose phone is known: send the code to it, report that no
 * code arrives, or switch to finding the password with another phone. Each tap is only forwarded
 * to the host activity, which must implement FindByPhoneListener. The phone comes from the
 * arguments and is masked on screen when it came through the city account.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;

/**
 * The account's phone is known: the user sends the code to it, says it cannot get the code, or
 * finds the password with a phone and its code instead. The host is a FindByPhoneListener.
 */
public class SendVerifyCodeFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_FROM_CITY_ACCOUNT = "fromCityAccount";
    private static final String KEY_PHONE = "phone";
    private FindByPhoneListener listener;
    private String phone;

    public static SendVerifyCodeFragment getInstance(boolean fromCityAccount, String phone) {
        SendVerifyCodeFragment fragment = new SendVerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_CITY_ACCOUNT, fromCityAccount);
        bundle.putString(KEY_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching to any host that doesn't implement FindByPhoneListener throw a
        // ClassCastException.
        listener = (FindByPhoneListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_send_verify, container, false);
        // The full phone is kept for the callbacks and only the text shown is masked: with
        // fromCityAccount, an 11-digit 12345678901 shows as 123****8901, while a phone of any
        // other length shows unchanged.
        phone = getArguments().getString(KEY_PHONE);
        // a phone found through the city account is shown starred
        String shown = getArguments().getBoolean(KEY_FROM_CITY_ACCOUNT) && phone.length() == 11
                ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        ((TextView) view.findViewById(R.id.tv_send_hint)).setText(getString(R.string.user_center_send_code_to, shown));
        view.findViewById(R.id.tv_commit).setOnClickListener(this);
        view.findViewById(R.id.tv_no_code).setOnClickListener(this);
        view.findViewById(R.id.tv_find_by_phone).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            // Each action passes the unmasked phone, except showFindByPhone, which takes none.
            listener.onSendCodeClick(phone);
        } else if (id == R.id.tv_no_code) {
            listener.onNoCodeClick(phone);
        } else if (id == R.id.tv_find_by_phone) {
            listener.showFindByPhone();
        }
    }

    @Override
    public String getTitle() {
        return "发送验证码";
    }

    @Override
    public String getViewName() {
        return "SendVerifyCodeFragment";
    }

    public interface FindByPhoneListener {
        void onSendCodeClick(String phone);

        void onNoCodeClick(String phone);

        void showFindByPhone();
    }
}
