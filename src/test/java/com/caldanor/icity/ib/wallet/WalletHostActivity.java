package com.caldanor.icity.ib.wallet;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;

/**
 * A plain host for SetWalletPasswordFragment, as the safe center (comp_user_center, not compiled
 * yet) hosts it from the wallet: the AccountPresenter's view, relaying the set-password result to
 * the fragment. Wallet state answers are kept in hasWalletPassword.
 */
public class WalletHostActivity extends AppCompatActivity implements AccountContent.View {
    public static final String TAG_SET_WALLET_PASSWORD = "set_wallet_password";
    public AccountPresenter presenter;
    public Boolean hasWalletPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        presenter = new AccountPresenter(this);
        presenter.getUserWalletInfo();
        SetWalletPasswordFragment fragment = (SetWalletPasswordFragment) SetWalletPasswordFragment.getInstance(false, false);
        fragment.setPresenter(presenter);
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment, TAG_SET_WALLET_PASSWORD).commitNow();
    }

    public SetWalletPasswordFragment fragment() {
        return (SetWalletPasswordFragment) getSupportFragmentManager().findFragmentByTag(TAG_SET_WALLET_PASSWORD);
    }

    @Override
    public void onSetWalletPsdV1Result(boolean status, String msg) {
        fragment().onResetWalletPassword(status, msg);
    }

    @Override
    public void onResetWalletPassword(boolean status, String message) {
        fragment().onResetWalletPassword(status, message);
    }

    @Override
    public void onGetUserWalletInfo(boolean state, boolean hasPsd, WalletInfoBean walletInfoBean) {
        hasWalletPassword = state ? hasPsd : null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initView() {}
    @Override
    public void initTitle() {}
    @Override
    public void onSaveAlipayInfo(boolean state, WalletInfoBean default1, String info) {}
    @Override
    public void onSetPasswordRes(boolean state, String info) {}
    @Override
    public void sendVerifyCode(boolean status, String msg) {}
    @Override
    public void hasEmailOrAuth(int currentItem) {}
    @Override
    public void getSecurity(boolean status, String msg, String type, String code) {}
    @Override
    public void handNewPhoneVerifyCallback(boolean status, String msg) {}
    @Override
    public void handleVerifyStatus(boolean f, VerifyBean bean) {}
    @Override
    public void onGetAliPayInfo(boolean status, AlipayInfo aliKey, String message) {}
    @Override
    public void setSecurity(boolean status, String msg) {}
    @Override
    public void handleVerifyPwd(boolean status, String msg) {}
    @Override
    public void onAuthResult(boolean status, AuthResult authResult) {}
    @Override
    public void onGetAliPayStatus(boolean status, boolean aliPayStatus, boolean hasMail) {}
    @Override
    public void onUnbindAlipay(boolean status, String mesage) {}
    @Override
    public void onBindWechat(boolean status, String msg) {}
    @Override
    public void dismissLoadingDialog() {}
    @Override
    public void showLoadingDialog() {}
    @Override
    public void onGetEmail(boolean status, String msg) {}
    @Override
    public void onSendMailRes(boolean status, String msg) {}
    @Override
    public void onCheckMailCode(boolean status, String msg, String email) {}
    @Override
    public void onUnBindWechat(boolean status) {}
    @Override
    public void onUpdateWechat(boolean status) {}
    @Override
    public void settedSecret(boolean status, String msg) {}
    @Override
    public void onCheckBindMail(int currentItem, boolean status, boolean mailIsSeted, String mContent) {}
    @Override
    public void settedSecret2(boolean status, String msg) {}
}
