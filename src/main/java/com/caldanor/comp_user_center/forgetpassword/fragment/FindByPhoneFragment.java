/*
 * First recovery step by phone: the user enters a phone number, asks for an SMS code, then submits
 * number and code for checking. Sending the code goes through a separate VerifyCodePresenter with
 * the purpose "findPassword". Checking it goes through the shared FindPasswordContract presenter,
 * whose answer arrives at onCheckVerifyCode and moves on through the host's onNextClick. The
 * resend countdown is owned by the host activity under a fixed key, so it outlives this fragment's
 * view. Ticks come back through ViewHandler and update the send button.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;

import java.lang.ref.WeakReference;

public class FindByPhoneFragment extends BaseFragment implements View.OnClickListener, VerifyCodeContract.VerifyCodeView {
    /**
     * Only used here to request the SMS code, and its answer arrives in showVerifyCode.
     */
    private VerifyCodeContract.VerifyCodePresenter verifyCodePresenter;
    /**
     * Key under which the host activity keeps this screen's countdown, used for start, stop and
     * the is-running check.
     */
    private static final String KEY_FIND_BY_PHONE_TAG = "FIND_BY_PHONE_TAG";
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCode;
    private FindByPhoneEventListener listener;
    /**
     * Must be set through setPresenter before Next is pressed, or onClick dereferences null.
     */
    private FindPasswordContract.Presenter presenter;


    public static FindByPhoneFragment getInstance() {
        FindByPhoneFragment findByPhoneFragment = new FindByPhoneFragment();
        return findByPhoneFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: the host activity must implement FindByPhoneEventListener or attaching
        // throws ClassCastException.
        listener = (FindByPhoneEventListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyCodePresenter = new VerifyCodePresenterImpl(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_by_phone, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the activity-held countdown before dropping the listener, so no ticks are sent to
        // this destroyed fragment.
        listener.stopTimer(KEY_FIND_BY_PHONE_TAG);
        listener = null;
    }

    private void initView(View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        codeEdit = view.findViewById(R.id.et_verifycode);
        TextView next = view.findViewById(R.id.tv_find_password_next);
        sendCode = view.findViewById(R.id.et_obtaincode);
        next.setOnClickListener(this);
        sendCode.setOnClickListener(this);

        // If a countdown is already running, for example after the view was recreated, a new
        // handler is attached so ticks reach this instance. The phone is null here, and the tick's
        // own phone value then refills the field.
        if (listener.isTimerRun(KEY_FIND_BY_PHONE_TAG)) {
            listener.startTimer(KEY_FIND_BY_PHONE_TAG, new ViewHandler(new WeakReference<FindByPhoneFragment>(this)), null);
        }

    }


    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_password_next) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Both fields are checked locally before any request: the phone must pass
            // StringUtil.isPhone, and the code only needs to be non-empty.
            if(TextUtils.isEmpty(phone) || !StringUtil.isPhone(phone)){
                UIToolKit.getInstance().showToastShort(getActivity(), "手机号不合法，请重新输入");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "验证码格式错误");
                return;
            }

            // The result comes back through onCheckVerifyCode.
            presenter.verifyCode(phone, code);
        } else if (id == R.id.et_obtaincode) {
            String phoneNum = phoneEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(phoneNum) && StringUtil.isPhone(phoneNum)){
                ((FindPasswordActivity)getActivity()).showProgressDialog();
                verifyCodePresenter.getVerifyCode(phoneNum,"findPassword");
            } else {
                UIToolKit.getInstance().showToastShort(getActivity(), "手机号不合法，请重新输入");
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    /**
     * On success, starts the countdown for the number in the field and disables the send button
     * until the countdown ends.
     */
    @Override
    public void showVerifyCode(boolean isSuccess, String message) {
        if(isSuccess) {
            listener.startTimer(KEY_FIND_BY_PHONE_TAG,new ViewHandler(new WeakReference<FindByPhoneFragment>(this)),phoneEdit.getText().toString());
            sendCode.setClickable(false);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(),message);
        }
        ((FindPasswordActivity)getActivity()).hideProgressDialog();
    }

    @Override
    public void handleLogin(boolean isSuccess, String token, String id) {

    }

    @Override
    public void handleRegister(boolean isSuccess, String message) {

    }

    @Override
    public void handleWithdraw(boolean isSuccess, String message) {

    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean isSuccess, String message) {

    }

    @Override
    public void onVerifyWalletCodeResult(boolean isSuccess, String message) {

    }

    @Override
    public void onPhoneVerifyStatus(boolean isSuccess, String tpe, String newpPhone) {

    }

    @Override
    public void onBindWeChat(boolean isSuccess, String message) {

    }



    /**
     * second == -1 means the countdown ended, so the button becomes clickable again with the
     * resend text. Any other value is a tick: for example 59 shows "59秒" in grey with clicks
     * disabled.
     */
    private void setSendCodeView(int second, String phone) {
        if (second == -1) {
            sendCode.setText("重新验证");
            sendCode.setTextColor(ResourcesUtil.getColor(getActivity(),R.color.color_FE952C));
            sendCode.setClickable(true);
        } else {
            // Restores the number the countdown was started for if the field differs, such as
            // after recreation, and puts the cursor at its end.
            if(!TextUtils.equals(phoneEdit.getText().toString(), phone)){
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
            if (sendCode.isClickable()) {
                sendCode.setClickable(false);
            }

            sendCode.setTextColor(getResources().getColor(R.color.color_B9B9B9));
            sendCode.setText(second + "秒");
        }
    }

    /**
     * On success, hands the phone and code as currently typed to the host, which moves to the next
     * step. On failure, shows the server message.
     */
    public void onCheckVerifyCode(boolean isSuccess, String message) {
        if(isSuccess){

            listener.onNextClick(phoneEdit.getText().toString(), codeEdit.getText().toString());
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(),message);
        }
    }


    /**
     * Static and holding only a weak reference, so queued timer messages do not keep a destroyed
     * fragment in memory.
     */
    private static class ViewHandler extends Handler {
        private WeakReference<FindByPhoneFragment> fragmentReference;
        public ViewHandler(WeakReference<FindByPhoneFragment> fragmentReference){
            this.fragmentReference = fragmentReference;
        }

        @Override
        public void handleMessage(Message message){
            super.handleMessage(message);

            switch (message.what){
                // countdown tick: arg1 holds the remaining seconds, obj the phone number
                case 0:
                    int second = message.arg1;
                    String phone = (String) message.obj;
                    // The fragment may already be collected, and then the tick is dropped.
                    if(fragmentReference.get() != null){
                        fragmentReference.get().setSendCodeView(second,phone);
                    }

                    break;
                // countdown finished
                case 1:
                    if(fragmentReference.get() != null){
                        fragmentReference.get().setSendCodeView(-1,null);
                    }
                    break;
            }

        }
    }

    /**
     * Contract the host activity must meet: it owns the countdown timers by key and receives the
     * verified phone and code.
     */
    public interface FindByPhoneEventListener {
        public void onNextClick(String phone, String code);

        public void startTimer(String key,Handler handler,String phone);

        public void stopTimer(String key);

        public boolean isTimerRun(String key);
    }
}
