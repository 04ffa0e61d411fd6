/*
 * Shows a contact-customer-service page as the fallback way to recover a password. The label
 * offers the service number and opens the phone dialer with it, but only when the configured
 * number passes the check in initView. Otherwise it shows a fixed prompt with no click action.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;

public class CustomServiceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set only when the host activity implements CallEventListener, and cleared in onDestroy.
     */
    private CallEventListener listener;


    public static CustomServiceFragment getInstance() {
        CustomServiceFragment customServiceFragment = new CustomServiceFragment();
        return customServiceFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instanceof check lets this fragment sit in any activity without a
        // ClassCastException, leaving listener null.
        if(activity instanceof CallEventListener){
            listener = (CallEventListener) activity;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_custom_service, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    private void initView(View view) {
        TextView callService=(TextView)view.findViewById(R.id.call_service);
        // When StringUtil.isValidate returns false for the service number, the label shows the
        // formatted number and becomes clickable. Otherwise it shows a plain prompt and gets no
        // click listener.
        if (!StringUtil.isValidate(getString(R.string.services_tel))) {
            callService.setText(String.format(getString(R.string.user_center_call_phone),getString(R.string.services_tel)));
            callService.setOnClickListener(this);
        } else {
            callService.setText("请联系客服");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.call_service){
            gotoPhone();
        }
    }

    private void gotoPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still presses call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.services_tel)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Skips the launch when the fragment is detached or no app can handle dialing, which would
        // otherwise throw ActivityNotFoundException.
        if(getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null){
            startActivity(intent);
        }

    }



    @Override
    public String getTitle() {
        return "联系客服找回密码";
    }

    @Override
    public String getViewName() {
        return "CustomServiceFragment";
    }


    /**
     * Callback the host activity can implement to be told about a call request.
     */
    public interface CallEventListener {
        public void onCallClick();
    }
}
