/*
 * Collects the name and ID number, asks the presenter to cancel the account, and acts on its
 * answer in onWithDrawID. The progress dialog opens when the request starts and closes on either
 * answer. Success logs the user out, sets RESULT_OK and finishes. Failure shows the message and
 * leaves the form open for another try.
 */
package com.caldanor.comp_user_center.withdraw.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.withdraw.contract.WithDrawIDContract;
import com.caldanor.comp_user_center.withdraw.presenter.WithDrawIDPresenter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * Cancels the account by the owner's name and ID number. Once cancelled the app holds a guest and
 * the caller gets RESULT_OK.
 */
@Route(path = "/withdraw/WithDrawIDCardActivity")
public class WithDrawIDCardActivity extends BaseActivity implements WithDrawIDContract.View {
    private WithDrawIDContract.Presenter presenter;
    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_withdraw_id_card);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        // The presenter is given this view and answers through onWithDrawID.
        presenter = new WithDrawIDPresenter(this);
        nameEdit = findViewById(R.id.et_name);
        idEdit = findViewById(R.id.et_idcard);
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            String id = idEdit.getText().toString().trim();
            // Both fields are trimmed first, so fields of only spaces count as empty. Nothing is
            // sent until both are filled.
            if (name.isEmpty() || id.isEmpty()) {
                UIToolKit.getInstance().showToastShort(this, "请输入姓名和身份证号");
            } else {
                showProgressDialog();
                presenter.withDrawID(name, id);
            }
        });
    }

    @Override
    public void onWithDrawID(boolean isSuccess, String message) {
        // Closed before the branch, so neither outcome leaves the dialog on screen.
        hideProgressDialog();
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, "账号已注销");
            LoginUtil.getInstance().doLogOut("");
            // Set before finish so the result reaches the caller.
            setResult(RESULT_OK);
            finish();
        } else {
            // The form stays open, so the user can correct the fields and commit again.
            UIToolKit.getInstance().showToastShort(this, message);
        }
    }

    @Override
    public String getTitleName() {
        return "注销账号";
    }
}
