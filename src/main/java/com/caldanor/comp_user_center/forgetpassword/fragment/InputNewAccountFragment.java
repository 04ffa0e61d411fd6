/*
 * Asks the user for a new account number during the changed-phone recovery path. It carries the
 * old account and the face key it was created with, and hands all three to the host activity when
 * the user confirms. It reuses the account-input layout, swapping in its own hint and button text.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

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
import com.caldanor.icity.base.util.UIToolKit;

public class InputNewAccountFragment extends BaseFragment implements View.OnClickListener {

    private EditText accountEdit;
    private InputNewAccountEventListener listener;

    /**
     * Argument keys for the old account and face key, both read back in onCreate.
     */
    private static final String OLD_ACCOUNT = "account";
    private static final String FACE_KEY = "faceKey";
    /**
     * Both stay null if the fragment was created without arguments.
     */
    private String mOldAccount;
    private String mFaceKey;

    public static InputNewAccountFragment getInstance(String account, String faceKey) {
        InputNewAccountFragment inputNewAccountFragment = new InputNewAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString(OLD_ACCOUNT, account);
        bundle.putString(FACE_KEY, faceKey);
        inputNewAccountFragment.setArguments(bundle);
        return inputNewAccountFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener leaves it null, and commit then does
        // nothing.
        if (activity instanceof InputNewAccountEventListener) {
            listener = (InputNewAccountEventListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOldAccount = bundle.getString(OLD_ACCOUNT);
            mFaceKey = bundle.getString(FACE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as InputAccountFragment, so initView only changes the hint and the button
        // label.
        View view = inflater.inflate(R.layout.user_center_layout_find_password_input_aacount, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    private void initView(View view) {
        accountEdit =  view.findViewById(R.id.edit_user_account);
        accountEdit.setHint(getResources().getString(R.string.user_center_et_hint_9));
        TextView next = view.findViewById(R.id.tv_commit);
        next.setText(getResources().getString(R.string.user_center_bt_getverify));
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            String account = accountEdit.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                if(listener != null) {
                    // Argument order is old account, new account, face key, which matches
                    // onNewAccount(phone, newPhone, faceKey).
                    listener.onNewAccount(mOldAccount, account, mFaceKey);
                }
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "账号不能为空！");
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns an empty title rather than null.
        return "";
    }

    @Override
    public String getViewName() {
        return "InputNewAccountFragment";
    }

    public interface InputNewAccountEventListener {
        public void onNewAccount(String phone,String newPhone, String faceKey);
    }
}
