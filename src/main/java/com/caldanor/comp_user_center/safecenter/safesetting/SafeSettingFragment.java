/*
 * Shows and changes two account switches, login by SMS and find the password by SMS. Both are sent
 * together as "1"/"0" strings through the presenter. The last states the server confirmed are
 * kept, so the toggles can be reset to them when a change is refused locally or by the server. The
 * listeners are attached only by showStates, so the toggles send nothing until the first
 * successful fetch. setPresent must be called before the view is created, because onCreateView
 * asks for the settings at once.
 */
package com.caldanor.comp_user_center.safecenter.safesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

/**
 * The safe settings: log in by SMS code, find the password by SMS code ("1" on, "0" off). Finding
 * the password by SMS can be switched off only by a user who has another way back in (a bound
 * mail or a real name); otherwise the host offers to get one.
 */
public class SafeSettingFragment extends BaseFragment implements ChangeMainEventListener.SafeSettingListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String KEY_HAS_EMAIL = "has_email";
    private AccountContent.Presenter presenter;
    private ToggleButton loginByMsg;
    private ToggleButton findPwByMsg;
    private boolean hasEmail;
    /** The switches' states as the server has them. */
    private String serverFindPw = "1";
    private String serverLogin = "1";

    /**
     * The flag counts a bound mail or a real name as another way back into the account, and
     * decides whether find-by-SMS may be turned off.
     */
    public static SafeSettingFragment getInstance(boolean hasEmailOrAuth) {
        SafeSettingFragment fragment = new SafeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_EMAIL, hasEmailOrAuth);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresent(AccountContent.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * onCreateView reloads the flag from the arguments, so a value set here before the view exists
     * is overwritten; it only takes effect after that.
     */
    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_safe_setting, container, false);
        hasEmail = getArguments().getBoolean(KEY_HAS_EMAIL);
        loginByMsg = view.findViewById(R.id.tb_login_by_msg);
        findPwByMsg = view.findViewById(R.id.tb_find_pw_by_msg);
        presenter.getSecurity();
        return view;
    }

    /** Shows the server's states, without taking them for the user's changes. */
    private void showStates() {
        // setChecked would call the listener and send the restored states back to the server as a
        // change. Detaching both listeners first makes the restore silent.
        loginByMsg.setOnCheckedChangeListener(null);
        findPwByMsg.setOnCheckedChangeListener(null);
        loginByMsg.setChecked("1".equals(serverLogin));
        findPwByMsg.setChecked("1".equals(serverFindPw));
        loginByMsg.setOnCheckedChangeListener(this);
        findPwByMsg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning find-by-SMS off without a mail or real name is undone at once, back to the
        // server's states, and the host is asked to offer getting one. Turning it on, or any
        // change to the login switch, goes through.
        if (buttonView == findPwByMsg && !isChecked && !hasEmail) {
            showStates();
            presenter.hasEmailOrAuth(0);
            return;
        }
        // Both switches are always sent, find-password first and login second. Example: login on
        // and find-password turned off by a user with a mail sends setSecurity("0", "1").
        presenter.setSecurity(findPwByMsg.isChecked() ? "1" : "0", loginByMsg.isChecked() ? "1" : "0");
    }

    @Override
    public void onGetSafeSetting(boolean isSuccess, String message, String findPw, String login) {
        if (isSuccess) {
            serverFindPw = findPw;
            serverLogin = login;
            // The fetched strings are compared with "1", so any other value, null included, shows
            // the switch off.
            showStates();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "获取安全设置失败");
        }
    }

    @Override
    public void onSetSafeSetting(boolean isSuccess, String message) {
        UIToolKit.getInstance().showToastShort(getActivity(), message);
        if (isSuccess) {
            // On success the toggles' current states become the confirmed ones. On failure the
            // toggles go back to the last confirmed states, so the screen never shows a setting
            // the server refused.
            serverFindPw = findPwByMsg.isChecked() ? "1" : "0";
            serverLogin = loginByMsg.isChecked() ? "1" : "0";
        } else {
            showStates();
        }
    }

    @Override
    public String getTitle() {
        return "安全设置";
    }

    @Override
    public String getViewName() {
        return "SafeSettingFragment";
    }
}
