/*
 * Shows the safe center's main page and routes each row's tap. Some rows start activities directly
 * (login password, forgotten wallet password). The others are handed to the host through
 * SafeCenterFragmentEventListener. The page's state comes in through public callbacks the host
 * calls with presenter results: wallet-password text, mail, WeChat binding and whether a login
 * password exists. The host activity must be a SafeCenterActivity implementing the listener, and
 * the fragment must be made with getInstance so its arguments exist.
 */
package com.caldanor.comp_user_center.safecenter.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ForgetWalletPasswordActivity;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.settings.activity.GetVerifyActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;

/**
 * The safe center's main page: the phone, the login password, the wallet password, the safe
 * settings, the bound mail, the fingerprint and the WeChat binding. Rows that open a flow of the
 * safe center ask the host (SafeCenterFragmentEventListener); the states come from the host's
 * presenter.
 */
public class SafeCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key holding whether the wallet password is set. Only getInstance writes it, and
     * onCreateView reads it.
     */
    private static final String KEY_HAS_WALLET_PASSWORD = "has_wallet_password";
    private SafeCenterFragmentEventListener listener;
    /**
     * The host activity's presenter, shared rather than owned. Requests made here are answered
     * through the host, which passes the results to this page's public callbacks.
     */
    private AccountPresenter presenter;
    private TextView phoneText;
    private TextView walletText;
    private TextView mailText;
    private TextView wechatText;
    /** Whether a login password is set (else the row sets one by SMS code). */
    private boolean isPasswordSet = true;

    public interface SafeCenterFragmentEventListener {
        void onSetWalletPassword(boolean isSuccess);

        void onSafeSetting();

        void onChangePhoneClick();

        void onFingerprintSetting();

        void onBindMailClick();

        boolean getWalletIsHavePwd();
    }

    public static Fragment getInstance(WalletInfoBean walletInfoBean) {
        SafeCenterFragment fragment = new SafeCenterFragment();
        Bundle bundle = new Bundle();
        // Only a bean with hasWalletPassword equal to 1 counts as set. A null bean or any other
        // value, for example 0 or 2, stores false.
        bundle.putBoolean(KEY_HAS_WALLET_PASSWORD, walletInfoBean != null && walletInfoBean.hasWalletPassword == 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts need the host to be a SafeCenterActivity that also implements
        // SafeCenterFragmentEventListener; otherwise attaching throws ClassCastException.
        listener = (SafeCenterFragmentEventListener) activity;
        presenter = ((SafeCenterActivity) activity).presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment_safe_center, container, false);
        phoneText = view.findViewById(R.id.tv_safe_phone);
        walletText = view.findViewById(R.id.tv_wallet_password_state);
        mailText = view.findViewById(R.id.tv_safe_mail);
        wechatText = view.findViewById(R.id.tv_safe_wechat);
        int[] rows = {R.id.rl_change_phone, R.id.rl_login_password, R.id.rl_wallet_password, R.id.rl_forget_wallet_password,
                R.id.rl_safe_setting, R.id.rl_bind_mail, R.id.rl_fingerprint};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        // This needs walletText assigned first, because setTitle writes to it. getArguments is
        // null unless the fragment came from getInstance.
        setTitle(getString(getArguments().getBoolean(KEY_HAS_WALLET_PASSWORD) ? R.string.user_center_setted : R.string.user_center_not_set));
        // Asks once per view creation whether a login password exists. Until settedSecret2
        // reports, isPasswordSet stays true and the login-password row opens the change flow.
        presenter.isSettedSeceret();
        presenter.updateWechat();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPhone();
        // The phone and the mail are read again each time the page resumes or is shown again (see
        // onHiddenChanged). This way changes made in flows opened from here appear on return.
        presenter.getEmail();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showPhone();
            presenter.getEmail();
        }
    }

    private void showPhone() {
        String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        phoneText.setText(phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_change_phone) {
            listener.onChangePhoneClick();
        } else if (id == R.id.rl_login_password) {
            if (isPasswordSet) {
                // The "key_modify" extra with value "modify" opens the login page in its
                // change-password mode. With no password set, GetVerifyActivity is opened instead
                // to set one by SMS code.
                startActivity(new Intent(getActivity(), SafeCenterLoginActivity.class).putExtra("key_modify", "modify"));
            } else {
                startActivity(new Intent(getActivity(), GetVerifyActivity.class));
            }
        } else if (id == R.id.rl_wallet_password) {
            // The host is told whether a wallet password exists, as the host itself reports it, so
            // it can choose between setting and changing one.
            listener.onSetWalletPassword(listener.getWalletIsHavePwd());
        } else if (id == R.id.rl_forget_wallet_password) {
            startActivity(new Intent(getActivity(), ForgetWalletPasswordActivity.class).putExtra("forget", true));
        } else if (id == R.id.rl_safe_setting) {
            listener.onSafeSetting();
        } else if (id == R.id.rl_bind_mail) {
            listener.onBindMailClick();
        } else if (id == R.id.rl_fingerprint) {
            listener.onFingerprintSetting();
        }
    }

    /** The wallet password's state text. */
    public void setTitle(String title) {
        walletText.setText(title);
    }

    public void onGetEmail(boolean isSuccess, String email) {
        if (isSuccess) {
            // A successful answer with an empty or null mail shows the not-bound text. A failed
            // answer leaves whatever was shown before.
            mailText.setText(TextUtils.isEmpty(email) ? getString(R.string.user_center_not_bind) : email);
        }
    }

    public void settedSecret2(boolean isSetted, String msg) {
        // Only the flag is stored; the message is not shown. The flag decides the login-password
        // row's target in onClick.
        isPasswordSet = isSetted;
    }

    public void onUpdateWechat(boolean isBound) {
        wechatText.setText(isBound ? R.string.user_center_bound : R.string.user_center_not_bind);
    }

    public void onBindWechat(boolean isSuccess, String msg) {
        UIToolKit.getInstance().showToastShort(getActivity(), msg);
        if (isSuccess) {
            // Binding success only switches the label to bound, and the toast above shows the
            // message either way. Unbinding below updates the label silently and only on success.
            onUpdateWechat(true);
        }
    }

    public void onUnBindWechat(boolean isSuccess) {
        if (isSuccess) {
            onUpdateWechat(false);
        }
    }

    public void onGetAliPayStatus(boolean isBind, boolean isSuccess, boolean isExpired) {
    }

    public void onSaveAlipayInfo(boolean isSuccess, WalletInfoBean wallet, String errorMessage) {
        if (!isSuccess) {
            // Only failures are shown, as a toast with the server's message. Success leaves this
            // page unchanged.
            UIToolKit.getInstance().showToastShort(getActivity(), errorMessage);
        }
    }

    public void onAuthResult(boolean isBind, AuthResult result) {
    }

    public void onGetAliPayInfo(boolean isSuccess, AlipayInfo info, String errorMsg) {
        if (!isSuccess) {
            UIToolKit.getInstance().showToastShort(getActivity(), errorMsg);
        }
    }

    public void onUnbindAlipay(boolean isSuccess, String errorMsg) {
        if (!isSuccess) {
            UIToolKit.getInstance().showToastShort(getActivity(), errorMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the wallet password pages return RESULT_OK once a password is set
        if (resultCode == Activity.RESULT_OK) {
            setTitle(getString(R.string.user_center_setted));
        }
    }

    @Override
    public String getTitle() {
        return "安全中心";
    }

    @Override
    public String getViewName() {
        return "SafeCenterFragment";
    }
}
