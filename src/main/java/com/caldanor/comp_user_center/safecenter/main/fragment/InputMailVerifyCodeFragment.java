/*
 * Collects the mail verification code the user types and checks it through a
 * CheckVerifyCodePresenterImpl created in onCreate with this fragment as its view. A tap on the
 * commit button sends the stored user's phone number and the code to that presenter while a
 * progress dialog is shown. The result arrives in showCheckVerifyCode, which hides the dialog and
 * either notifies the host activity or shows a toast. The host activity must be a BaseActivity
 * that implements VerifyCodeEventListener.
 */
package com.caldanor.comp_user_center.safecenter.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.safecenter.main.presenter.CheckVerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

public class InputMailVerifyCodeFragment extends BaseFragment implements View.OnClickListener, VerifyCodeContract.CheckVerifyCodeView {

    private VerifyCodeContract.CheckVerifyCodePresenter checkVerifyCodePresenter;
    private EditText verifyCodeEdit;
    private VerifyCodeEventListener listener;
    private AccountContent.Presenter presenter;

    public static InputMailVerifyCodeFragment getInstance() {
        InputMailVerifyCodeFragment inputMailVerifyCodeFragment=new InputMailVerifyCodeFragment();
        return inputMailVerifyCodeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener= (VerifyCodeEventListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lives from here until onDestroy unsubscribes it, so it is not rebuilt when only the view
        // is recreated.
        checkVerifyCodePresenter=new CheckVerifyCodePresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        // Paired with the creation in onCreate and done before the base teardown.
        checkVerifyCodePresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_input_reset_wallet_password_verify_code,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        verifyCodeEdit=view.findViewById(R.id.edit_verify_code);
        TextView commitButton=view.findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(this);

        TextView note1=view.findViewById(R.id.tv_note1);
        note1.setText(getString(R.string.user_center_input_verify_note1,getString(R.string.shell_app_name)));
    }

    @Override
    public String getTitle() {
        return "输入邮箱验证码";
    }

    @Override
    public String getViewName() {
        return "InputMailVerifyCodeFragment";
    }

    public interface VerifyCodeEventListener{
        void onCheckCodeSuccess();
    }

    public void setPresenter(AccountContent.Presenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tv_commit){
            // The account passed to the check is the stored user's phone number, not a mail
            // address.
            String account= SpHelper.getInstance().getUserInfoBean().getPhoneNum();
            String code=verifyCodeEdit.getText().toString();
            // An empty field is the only input rejected here; any non-empty text goes to the
            // presenter.
            if(!TextUtils.isEmpty(code)){
                ((BaseActivity)(getActivity())).showProgressDialog();
                checkVerifyCodePresenter.checkVerifyCode(account,code);
            }else{
                UIToolKit.getInstance().showToastShort(getActivity(),"验证码格式错误");
            }


        }
    }

    @Override
    public void showCheckVerifyCode(boolean result, String info) {
        // A result can arrive after the fragment is detached; without this guard the toast and the
        // BaseActivity cast would run against a null activity.
        if(getActivity()==null){
            return;
        }
        if(result){
            listener.onCheckCodeSuccess();
        }else{
            UIToolKit.getInstance().showToastShort(getActivity(),info);
        }
        ((BaseActivity)(getActivity())).hideProgressDialog();
    }
}
