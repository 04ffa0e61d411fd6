/*
 * Shows whether the account has a bound mail address and offers one confirm button. If there is a
 * mail, the button asks the presenter to send a verification code to it; if not, it hands control
 * to the host activity to bind one. The host activity must implement BindMailStatusEventListener,
 * and the presenter must be supplied through setPresenter. Presenter results come back through
 * onCheckBindMail and onSendMailRes. The starting state comes from the arguments built by
 * getInstance, and the bind status is queried again whenever the page becomes visible, either on a
 * later resume or when it is unhidden.
 */
package com.caldanor.comp_user_center.safecenter.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

public class BindMailStatusFragment extends BaseFragment implements View.OnClickListener{

    private static final String KEY_IS_HAVE_MAIL = "IS_HAVE_MAIL";
    private static final String KEY_EMAIL = "EMAIL";
    private static final String TAG = "BindMailStatusFragment";

    private AccountContent.Presenter presenter;
    private BindMailStatusEventListener listener;
    private boolean isHaveMail;
    private TextView note;
    private String email;
    /**
     * Set in onCreate so that the first onResume, which follows view creation and already shows
     * the argument state, skips the extra query.
     */
    private boolean isCreate=false;

    /**
     * Packs both values into the arguments; initView reads them back and only reads the email when
     * isHaveMail is true.
     */
    public static BindMailStatusFragment getInstance(boolean isHaveMail,String email){
        BindMailStatusFragment bindMailStatusFragment=new BindMailStatusFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean(KEY_IS_HAVE_MAIL,isHaveMail);
        bundle.putString(KEY_EMAIL,email);
        bindMailStatusFragment.setArguments(bundle);
        return bindMailStatusFragment;

    }

    /**
     * Presenter callback for checkBindMail. Only a successful result that reports a mail updates
     * email, isHaveMail and the note. Any other outcome shows info as a toast and leaves the
     * earlier state, so the button keeps its previous behaviour.
     */
    public void onCheckBindMail(boolean result, boolean isHave, String info){
        if(result){
            if(isHave){
                email=info;
                isHaveMail=true;
                note.setText(getString(R.string.user_center_reset_wallet_password_note,info));
            }else{
                UIToolKit.getInstance().showToastShort(getActivity(),info);

            }
        }else{
            UIToolKit.getInstance().showToastShort(getActivity(),info);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // BindMailStatusEventListener.
        listener = (BindMailStatusEventListener) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate=true;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.user_center_layout_find_password_send_code,container,false);
        initView(view);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: on create, the first resume clears isCreate and returns; on returning from
        // another activity, resume queries again. A hidden fragment is left to onHiddenChanged
        // instead.
        if(isCreate||isHidden()){
            isCreate=false;
            return;
        }
        goToVisableState();

    }

    private void goToVisableState() {
        presenter.checkBindMail(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public String getTitle() {
        return "绑定邮箱状态页面";
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    private void initView(View view) {
        isHaveMail = getArguments().getBoolean(KEY_IS_HAVE_MAIL);
        TextView findByPhone = view.findViewById(R.id.tv_find_by_phone);
        findByPhone.setVisibility(View.GONE);

        note=view.findViewById(R.id.tv_note);
        TextView go=view.findViewById(R.id.tv_send_code);
        // the layout is shared with the find-password code step: its hint and button are not this page's
        view.findViewById(R.id.tv_send_hint).setVisibility(View.GONE);
        view.findViewById(R.id.tv_commit).setVisibility(View.GONE);
        go.setVisibility(View.VISIBLE);

        go.setText("是的");
        go.setOnClickListener(this);
        if(isHaveMail){
            email=getArguments().getString(KEY_EMAIL);
            note.setText(getString(R.string.user_center_reset_wallet_password_note,email));
        }else{
            note.setText(R.string.user_center_reset_wallet_password_not_bind_mail_note);
        }


    }

    public void setPresenter(AccountContent.Presenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The branch follows isHaveMail, which onCheckBindMail may have turned true since the view
        // was built.
        if(view.getId()==R.id.tv_send_code){
            if(isHaveMail){
                presenter.sendMailVerifyCode(email);
            }else{
                listener.onBindMailClick();
            }

        }
    }

    /**
     * Only a successful send notifies the host; a failure shows info as a toast and stays on this
     * page.
     */
    public void onSendMailRes(boolean result, String info){
        if(result){
            listener.onSendMailVerifyCodeSuccess();
        }else{
            UIToolKit.getInstance().showToastShort(getActivity(),info);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        LogProxy.i(TAG, "onHiddenChanged: "+hidden);
        super.onHiddenChanged(hidden);
        if(!hidden){
            goToVisableState();
        }
    }

    public interface BindMailStatusEventListener{
        void onBindMailClick();
        void onSendMailVerifyCodeSuccess();

    }
}
