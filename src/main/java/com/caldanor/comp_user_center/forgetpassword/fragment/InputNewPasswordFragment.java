/*
 * Last step of password recovery: takes the new password, checks it with
 * StringUtil.isAccessSafePwd and asks the shared presenter to reset it. The number, code and, on
 * the changed-phone path, old phone and face key arrive as arguments from one of the two
 * factories. The new-phone flag decides which resetPassword overload is called. A toggle shows or
 * hides the password text.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.IcityToast;

public class InputNewPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by the two factories and onCreate.
     */
    private static final String KEY_PHONE = "PHONE";
    private static final String KEY_CODE = "code";
    private static final String KEY_OLD_PHONE = "oldPhone";
    private static final String KEY_FACE = "faceKey";
    private static final String KEY_IS_NEW = "isNewPhone";
    private EditText newPassword;
    private FindPasswordContract.Presenter presenter;
    private String phoneNum;
    private String code;
    private TextView showPassword;

    private String mOldPhone;
    private String mFaceKey;
    private boolean mIsNewPhone;

    /**
     * Factory for either path. oldPhone and faceKey are only read back when isNewPhone is true.
     */
    public static InputNewPasswordFragment getInstance(String phone, String code, String oldPhone, String faceKey, boolean isNewPhone) {
        InputNewPasswordFragment inputNewPasswordFragment = new InputNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putString(KEY_OLD_PHONE, oldPhone);
        bundle.putString(KEY_FACE, faceKey);
        bundle.putBoolean(KEY_IS_NEW, isNewPhone);
        bundle.putString(KEY_CODE, code);
        inputNewPasswordFragment.setArguments(bundle);
        return inputNewPasswordFragment;
    }


    /**
     * Factory for the ordinary path. With no KEY_IS_NEW stored, onCreate defaults mIsNewPhone to
     * false.
     */
    public static InputNewPasswordFragment getInstance(String phone, String code) {
        InputNewPasswordFragment inputNewPasswordFragment = new InputNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putString(KEY_CODE, code);
        inputNewPasswordFragment.setArguments(bundle);
        return inputNewPasswordFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, which holds for both factories but not for a bare constructor,
        // where this throws a NullPointerException.
        phoneNum = getArguments().getString(KEY_PHONE);
        code = getArguments().getString(KEY_CODE);
        mIsNewPhone = getArguments().getBoolean(KEY_IS_NEW, false);
        // On the ordinary path mOldPhone and mFaceKey stay null, and they are only used when
        // mIsNewPhone is true.
        if (mIsNewPhone) {
            mOldPhone = getArguments().getString(KEY_OLD_PHONE);
            mFaceKey = getArguments().getString(KEY_FACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_input_new_password, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        newPassword = (EditText) view.findViewById(R.id.et_pwd);
        newPassword.setHint(R.string.user_center_et_hint_4);
        TextView next = (TextView) view.findViewById(R.id.tv_commit);
        showPassword = view.findViewById(R.id.et_showpwd);
        showPassword.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Must be called before commit, or onClick dereferences null.
     */
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            // A password the check rejects shows an error and sends nothing.
            if (!StringUtil.isAccessSafePwd(newPassword.getText().toString())) {
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.user_center_login_error52));
            } else {
                // The five-argument overload passes the old phone and face key for the
                // changed-phone path.
                if (mIsNewPhone) {
                    presenter.resetPassword(phoneNum, newPassword.getText().toString().trim(), code, mOldPhone, mFaceKey);
                } else {
                    presenter.resetPassword(phoneNum, newPassword.getText().toString().trim(), code);
                }
            }
        } else if (id == R.id.et_showpwd) {
            // The toggle's selected state means the password is currently shown. If selected,
            // masking is restored and the label offers show. If not, the text is revealed and the
            // label offers hide.
            if (v.isSelected()) {
                newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPassword.setText(getResources().getString(R.string.user_center_tv_show_code));

            } else {
                newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPassword.setText(getResources().getString(R.string.user_center_tv_hide_code));
            }
            // Moves the cursor to the end after the display mode changes, so further typing
            // continues at the end.
            CharSequence text = newPassword.getText();
            if (text != null) {
                // EditText content is an Editable, which is Spannable, so the cast holds.
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            // Flips the state after the change so the next tap does the opposite.
            v.setSelected(!v.isSelected());
        }

    }

    @Override
    public String getTitle() {
        return "输入新密码";
    }

    @Override
    public String getViewName() {
        return "InputNewPasswordFragment";
    }
}
