/*
 * A fragment screen where the user types a new wallet password twice on an in-app secure keyboard
 * and submits it through the presenter's setWalletPsdV1. Both SafeEditText fields are attached to
 * one SafeKeyBoardView, whose key callback edits whichever field has focus. A TextWatcher on each
 * field sets or clears its own bit in inputStatus. The confirm click checks that mask, then
 * length, equality and the VerifyUtil pattern, and stops with a toast at the first failure.
 * setPresenter must be called before the confirm button is tapped, and onResetWalletPassword turns
 * a result into a success dialog or an error toast.
 */
package com.caldanor.icity.ib.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.HintDialog;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

public class SetWalletPasswordFragment extends BaseFragment implements View.OnClickListener {

    private AccountContent.Presenter presenter;

    private SafeKeyBoardView safeKeyBoardView;

    private SafeEditText walletNewPassword, walletAgainPassword;

    private static final String TAG = "SetWalletPasswordFragme";

    private static final String KEY_IS_RESET_PASSWORD = "is_reset_password";

    private static final String KEY_IS_HAVE_PASSWORD = "IS_HAVE_PASSWORD";

    /**
     * Stores both flags in the argument Bundle under KEY_IS_HAVE_PASSWORD and
     * KEY_IS_RESET_PASSWORD, so they survive the system recreating the fragment.
     */
    public static Fragment getInstance(boolean isHavePassword, boolean isResetPassword) {

        SetWalletPasswordFragment mFragment = new SetWalletPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_HAVE_PASSWORD,isHavePassword);
        bundle.putBoolean(KEY_IS_RESET_PASSWORD, isResetPassword);
        mFragment.setArguments(bundle);
        return mFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "设置钱包密码";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view
        // itself. initView has to run before the view is returned, since it wires the keyboard and
        // the watchers.
        View mView = inflater.inflate(R.layout.user_center_layout_set_wallet_password, container, false);
        initView(mView);
        return mView;

    }

    public void setPresenter(AccountContent.Presenter presenter){
        this.presenter = presenter;
    }

    private void initView(View mView){
        TextView mForgetPasswordBt = mView.findViewById(R.id.tv_set_password);
        mForgetPasswordBt.setOnClickListener(this);

        // One keyboard, attached to the host activity, is shared by both password fields, so it
        // must exist before the fields' attach calls below.
        safeKeyBoardView = SafeKeyBoardView.attach(getFragmentActivity());
        walletNewPassword = mView.findViewById(R.id.edit_wallet_new_password);
        walletAgainPassword = mView.findViewById(R.id.edit_again_wallet_new_password);
        walletNewPassword.attach(safeKeyBoardView);
        walletAgainPassword.attach(safeKeyBoardView);
        TextView forgetWalletPasswordBt = mView.findViewById(R.id.tv_forget_wallet_password);

        // Each watcher owns one bit: 0x04 for the first field and 0x08 for the confirmation field.
        walletNewPassword.addTextChangedListener(new SetPasswordChange(walletNewPassword, (byte)0x04));
        walletAgainPassword.addTextChangedListener(new SetPasswordChange(walletAgainPassword, (byte)0x08));

        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String key) {
                // Keys act on the focused view rather than a fixed field, so one listener serves
                // both inputs. A key press is ignored when focus is on anything that is not a
                // SafeEditText.
                View view = getFragmentActivity().getCurrentFocus();
                if (view instanceof SafeEditText) {
                    if (TextUtils.equals("删除", key)) {
                        SafeEditText et = (SafeEditText)view;
                        // Deletes the single character before the cursor. Both guards keep
                        // delete(start-1, start) from getting a negative index; for example, a
                        // cursor at 0 on non-empty text does nothing.
                        if (et.getText().length() > 0 && et.getSelectionStart() > 0) {
                            et.getText().delete(et.getSelectionStart()-1, et.getSelectionStart());
                        }
                    } else {
                        SafeEditText et = (SafeEditText)view;
                        // Inserts at the cursor instead of appending, so a key typed after moving
                        // the cursor lands mid-text.
                        et.getText().insert(et.getSelectionStart(), key);
                    }
                }
            }
        });

        // Presets the two low bits that no watcher touches, so the mask reaches 0x0F exactly when
        // both fields are non-empty. Starting from 0x03, typing in the first field gives 0x07 and
        // typing in the second gives 0x0F; clearing the first then gives 0x0B.
        inputStatus = (byte)0x03;

        walletNewPassword.setHint("请输入新密码");
        walletAgainPassword.setHint("请再次输入新密码");
        forgetWalletPasswordBt.setVisibility(View.GONE);
    }

    private class SetPasswordChange implements TextWatcher {
        /**
         * The single bit this watcher sets or clears in inputStatus.
         */
        private byte status;

        public SetPasswordChange(EditText editText, byte status) {
            this.status = status;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the bit tracks whether the field is empty right now, not
            // whether it was ever typed in.
            if (TextUtils.isEmpty(s.toString())) {
                inputStatus = (byte) (inputStatus & ~status);
            } else {
                inputStatus = (byte) (inputStatus | status);
            }
        }
    }
    /**
     * Input mask shared by both watchers and onClick; initView replaces this 0x00 start value with
     * 0x03.
     */
    private byte inputStatus = 0x00;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_set_password) {

            // Once initView has run, any value other than 0x0F means at least one field is empty.
            if (inputStatus != (byte)0x0F) {
                UIToolKit.getInstance().showToastShort(getActivity(), "以上信息不能为空");
                return;
            }

            String mNewSecret = walletNewPassword.getText().toString();
            String mAgainSecret = walletAgainPassword.getText().toString();

            // Rejects fewer than six characters in either field; longer input passes this check.
            if (mNewSecret.length() < 6 || mAgainSecret.length() < 6 ){
                UIToolKit.getInstance().showToastShort(getActivity(), "密码长度必须为6位数字");
                return;
            }

            if (!mNewSecret.equals(mAgainSecret)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "两次输入的密码不同，请重新输入");
                return;
            }

            // Only the first entry is checked, since the two are already known to be equal.
            if (!VerifyUtil.verifyPaySecretPattern(mNewSecret)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "密码不能为连续或重复数字，请重新输入");
                return;
            }
            //设置钱包密码
            presenter.setWalletPsdV1(mNewSecret);
        } else if (id != R.id.tv_forget_wallet_password) {
            // Any other clicked view is treated as a show/hide toggle whose tag holds the EditText
            // it controls. Selected means the text is currently shown, so clicking a selected
            // toggle masks the text again and clears the selection.
            EditText editText = (EditText)v.getTag();
            if (v.isSelected()) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public String getViewName() {
        return "SetWalletPasswordFragment";
    }

    /**
     * On success, shows a dialog whose OK button finishes the host activity. The dialog is skipped
     * when getFragmentManager returns null, for example while the fragment is detached. On
     * failure, msg is shown as a toast.
     */
    public void onResetWalletPassword(boolean status, String msg) {
        if (status) {
            HintDialog dialog = new HintDialog.HintDialogBuilder()
                    .content("钱包密码修改成功")
                    .buttonOK("确定", dialogFragment -> {
                        LogProxy.i(TAG, "onClick: ");
                        getActivity().finish();
                        dialogFragment.dismiss();
                    }).build();
            if (getFragmentManager() != null) {
                dialog.show(getFragmentManager(), null);
            }
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }

    }
}
