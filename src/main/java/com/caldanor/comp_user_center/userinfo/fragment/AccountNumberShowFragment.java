/*
 * Shows an existing city account, taken from the fragment arguments, along with statement texts
 * that depend on a "changeable" flag. When the flag is set, statements 1, 6 and 7 are shown on a
 * grey background, and tapping statement 6 asks the host activity to start authentication.
 * Otherwise statements 3, 4 and 5 are shown on white and nothing is clickable. The host activity
 * must implement GotoSetCallback.
 */
package com.caldanor.comp_user_center.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;

public class AccountNumberShowFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys that whoever creates this fragment must use; both are read in initData.
     */
    public static final String KEY_IS_CHANGABLE = "KEY_is_changable";
    public static final String KEY_CITY_ACCOUNT = "KEY_city_account";
    private boolean isChangable = false;
    private String cityAccount;
    private GotoSetCallback callback;
    private static final String TAG = "AccountNumberShowFragme";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement GotoSetCallback.
        callback = (GotoSetCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments in onCreate ensures the fields are set before onCreateView calls
        // initViews.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_account_num_setting, container, false);
        initViews(view);
        return view;
    }

    private void initData() {
        // getArguments() must not be null here. A missing flag defaults to false, and a missing
        // account leaves cityAccount null.
        isChangable = getArguments().getBoolean(KEY_IS_CHANGABLE, false);
        cityAccount = getArguments().getString(KEY_CITY_ACCOUNT);
    }

    /**
     * Both statements get the app name filled in whatever the mode, even though one of them is
     * hidden below.
     */
    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.text_view_statement4)).setText(getString(R.string.user_center_account_num_statement5, getString(R.string.shell_app_name)));
        ((TextView) view.findViewById(R.id.text_view_statement1)).setText(getString(R.string.user_center_account_num_statement1, getString(R.string.shell_app_name)));
        if (isChangable) {
            view.findViewById(R.id.text_view_statement1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement6).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement7).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement3).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement4).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement5).setVisibility(View.GONE);
            view.findViewById(R.id.cl_statement).setBackgroundResource(R.color.color_F4F4F4);
            // Statement 6 is the only view given this listener, so onClick does not need to check
            // the view id.
            view.findViewById(R.id.text_view_statement6).setOnClickListener(this);
        } else {
            view.findViewById(R.id.text_view_statement1).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement6).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement7).setVisibility(View.GONE);
            view.findViewById(R.id.text_view_statement3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_view_statement5).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cl_statement).setBackgroundResource(R.color.color_FFFFFF);
        }
        ((TextView) view.findViewById(R.id.text_view_account_number)).setText(cityAccount);
    }

    @Override
    public void onClick(View view) {
        // Every click, which can only come from statement 6, is passed to the host activity.
        callback.jump2Authenticate();
    }

    @Override
    public String getTitle() {
        return "城市号展示页面";
    }

    @Override
    public String getViewName() {
        return "AccountNumberShowFragment";
    }

    /**
     * The host activity implements this to move on to authentication.
     */
    public interface GotoSetCallback {
        void jump2Authenticate();
    }

}
