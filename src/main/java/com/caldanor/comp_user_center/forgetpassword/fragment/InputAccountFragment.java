/*
 * First step of the password-recovery flow: collects the account and passes it to the shared
 * presenter's checkPhoneOrCode. A prefilled account from the arguments is shown and locked against
 * editing. The presenter must be supplied through setPresenter before the commit button is
 * pressed.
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
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;

public class InputAccountFragment extends BaseFragment implements View.OnClickListener {

    private FindPasswordContract.Presenter presenter;
    private static final String KEY_ACCOUNT = "ACCOUNT";

    private EditText accountEdit;

    /**
     * A null or empty account leaves the field editable and empty.
     */
    public static InputAccountFragment getInstance(String account) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT,account);
        InputAccountFragment inputAccountFragment = new InputAccountFragment();
        inputAccountFragment.setArguments(args);
        return inputAccountFragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_input_aacount, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        String account;
        if(getArguments()!=null){
            account=getArguments().getString(KEY_ACCOUNT);
        }else{
            account=null;
        }
        accountEdit = (EditText) view.findViewById(R.id.edit_user_account);
        // setKeyListener(null) stops keyboard input, so a prefilled account cannot be changed on
        // this screen.
        if(!TextUtils.isEmpty(account)){
            accountEdit.setText(account);
            accountEdit.setKeyListener(null);
        }
        TextView next = (TextView) view.findViewById(R.id.tv_commit);
        next.setOnClickListener(this);
    }

    /**
     * Must be called before the user presses commit, or onClick dereferences a null presenter.
     */
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            String account = accountEdit.getText().toString();
            // Only emptiness is checked here, so whitespace-only input still goes to the presenter
            // untrimmed.
            if (!TextUtils.isEmpty(account)) {
                presenter.checkPhoneOrCode(account);
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "账号不能为空！");
            }
        }
    }

    @Override
    public String getTitle() {
        return "输入注册手机号";
    }

    @Override
    public String getViewName() {
        return "InputAccountFragment";
    }

    /**
     * Callback for a host that is told whether the account is a phone number before code sending.
     */
    public interface InputAccountEventListener {
        public void onShowSendCode(boolean isPhone, String account);
    }
}
