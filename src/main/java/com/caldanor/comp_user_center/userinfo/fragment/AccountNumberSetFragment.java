/*
 * Collects a new city account from the user and checks it locally before sending it anywhere. On
 * submit the text must be 6 to 10 characters long and pass StringUtil.checkCityAccount. If it
 * fails, the messages are shown in a RecyclerView; if it passes, a confirmation dialog appears.
 * Confirming clears the shown errors and hands the text to the presenter. The presenter's answer
 * comes back through onAccountCallback: success is forwarded to the host activity, and failure is
 * added to the error list or shown as a toast. setPresenter must be called before the user can
 * confirm.
 */
package com.caldanor.comp_user_center.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.AccountSetListener;
import com.caldanor.comp_user_center.userinfo.adapter.AccountNumberPromptAdapter;
import com.caldanor.comp_user_center.userinfo.contract.AccountNumberContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.HintTitleDialog;

import java.util.ArrayList;
import java.util.Objects;

public class AccountNumberSetFragment extends BaseFragment implements View.OnClickListener, AccountSetListener.AccountSetCallback {
    private AccountNumberContract.AccountNumberPresenter accountNumberPresenter;
    private EditText mEtAccount;
    private AccountNumberPromptAdapter accountNumberPromptAdapter;
    /**
     * Shared by onClick, setCityAccount and onAccountCallback; it is created in initViews and
     * cleared before each new submit or request.
     */
    private ArrayList<String> errorMessageList;
    private AccountSetSuccessCallback callback;
    /**
     * Holds the text from the last submit and feeds both the dialog content and the success
     * callback.
     */
    private String cityAccount;

    public void setPresenter(AccountNumberContract.AccountNumberPresenter accountNumberPresenter) {
        this.accountNumberPresenter = accountNumberPresenter;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AccountSetSuccessCallback, otherwise this cast throws
        // ClassCastException.
        callback = (AccountSetSuccessCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_account_num_set, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtAccount = view.findViewById(R.id.edit_text_account);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view_error_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; errors appear only after setErrorMessageList is called.
        accountNumberPromptAdapter = new AccountNumberPromptAdapter(getActivity(), new ArrayList<>());
        mRecyclerView.setAdapter(accountNumberPromptAdapter);
        view.findViewById(R.id.text_view_submit).setOnClickListener(this);
        errorMessageList = new ArrayList<>();
        ((TextView) view.findViewById(R.id.tv_account_hint01)).setText(getString(R.string.user_center_account_num_statement1, getString(R.string.shell_app_name)));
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
    public void onClick(View view) {
        if (view.getId() == R.id.text_view_submit) {
            // Clearing first keeps messages from an earlier submit from piling up.
            errorMessageList.clear();
            cityAccount = mEtAccount.getText().toString();
            boolean isMatchLength = true;
            // For example, "abc12" (5 characters) or "abcdefghijk" (11 characters) fails here,
            // while "abc123" (6 characters) passes.
            if (cityAccount.length() < 6 || cityAccount.length() > 10) {
                isMatchLength = false;
                errorMessageList.add("城市号长度应在6-10个字符之间");
            } else {
                errorMessageList.remove("城市号长度应在6-10个字符之间");
            }

            boolean isMatched = true;
            // One failed check adds both rule messages, because the check returns a single boolean
            // and does not say which rule broke.
            if (!StringUtil.checkCityAccount(cityAccount)) {
                isMatched = false;
                errorMessageList.add("城市号必须包含英文字母");
                errorMessageList.add("城市号仅能使用英文和数字");
            } else {
                //包含了则删除
                errorMessageList.remove("城市号必须包含英文字母");
                errorMessageList.remove("城市号仅能使用英文和数字");
            }


            // Only input that passes both checks, such as "ab12345", opens the dialog; any failure
            // just refreshes the error list.
            if (isMatched && isMatchLength) {
                showVerifyDialog();
            } else {
                accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
            }
        }
    }

    private void showVerifyDialog() {
        new HintTitleDialog.HintTitleDialogBuilder(getActivity())
                .title(R.string.user_center_account_num_statement13)
                .content(Objects.requireNonNull(getContext()).getString(R.string.user_center_account_num_statement14, cityAccount))
                .button1(R.string.user_center_account_num_statement15, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        // Cancelling only closes the dialog; nothing is sent.
                        hintTitleDialog.dismiss();
                    }
                })
                .button2(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog hintTitleDialog) {
                        setCityAccount();
                        hintTitleDialog.dismiss();
                    }
                })
                .isBlack(true)
                .build().show(getChildFragmentManager(), "HintTitleDialog");
    }

    private void setCityAccount() {
        errorMessageList.clear();
        // Clears the shown errors before the request, so afterwards only the server's reply can
        // appear.
        accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
        // Reads the EditText again instead of using cityAccount.
        accountNumberPresenter.setCityAccount(mEtAccount.getText().toString());
    }

    @Override
    public void onAccountCallback(boolean success, String errorMessage) {
        if (success) {
            callback.onSetSuccess(cityAccount);
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                // The server's message is added to the list that was cleared before the request
                // and then shown.
                errorMessageList.add(errorMessage);
                accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
            } else {
                // A failure with an empty message gets a generic toast instead of an entry in the
                // list.
                UIToolKit.getInstance().showToastShort(getActivity(), "服务出错了");
            }
        }
    }

    public interface AccountSetSuccessCallback {
        void onSetSuccess(String cityAccount);
    }
}
