/*
 * Shows a verification tip screen whose text and buttons depend on a boolean launch extra, and
 * sends the user to one of two verification flows. onCreate reads the flag before calling
 * initView, because initView picks strings and visibility from it. The face button starts a routed
 * screen for a result with request code 1122, and onActivityResult closes this screen when that
 * request comes back with RESULT_OK. The second button opens a fixed web page through
 * ClickHelperUtil and does not wait for any result.
 */
package com.caldanor.comp_user_center.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

/**
 * 用户认证提示页面
 */
public class AccountVerifyTipActivity extends BaseActivity {

    /**
     * Set once in onCreate from the launch intent; if the intent is null it keeps the Java default
     * false.
     */
    private boolean isUserNotForeignerVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_account_verify_tip);
        Intent intent = getIntent();
        if(intent != null){
            // Defaults to true when the extra is absent, so a caller that passes nothing gets the
            // layout with both tips and both buttons.
            isUserNotForeignerVerify = intent.getBooleanExtra("isUserNotForeignerVerify",true);
        }
        // Must run after the flag is read, since initView branches on it.
        initView();
    }


    private void initView() {
        CommonToolbar commonToolbar = findViewById(R.id.common_toolbar);
        commonToolbar.mTitleTv.setText(getString(R.string.user_center_tip_verify));
        commonToolbar.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button face_verify = findViewById(R.id.btn_verify);
        face_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 1122 must match the check in onActivityResult, or a successful
                // verification would leave this tip screen open behind it.
                ARouter.getInstance()
                        .build("/direct/FaceAccountVerifyActivity")
                        .navigation(AccountVerifyTipActivity.this, 1122);
            }
        });
        Button gangao_verify = findViewById(R.id.btn_gangaotai_verify);
        gangao_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean carries only a URL, level 2 and type "web"; every other IcityBean field
                // stays at its default.
                IcityBean iCityBean = new IcityBean();
                iCityBean.setGotoUrl("https://city.example/icity/apps/areas/jinan/alien-identification/index.html");
                iCityBean.setLevel(2);
                iCityBean.setType("web");
                ClickHelperUtil.getInstance().doJump(iCityBean, false);
            }
        });
        TextView mTvTip1 = findViewById(R.id.tv_tip_1);
        LinearLayout mTvTip2 = findViewById(R.id.ll_tip_2);
        // True shows the second tip block and the second button and uses the base strings; false
        // hides both and uses the alternative strings ending in 1.
        if (isUserNotForeignerVerify) {
            mTvTip2.setVisibility(View.VISIBLE);
            gangao_verify.setVisibility(View.VISIBLE);
            mTvTip1.setText(getString(R.string.user_center_tip));
            face_verify.setText(getString(R.string.user_center_tip_verify));
        } else {
            gangao_verify.setVisibility(View.GONE);
            mTvTip2.setVisibility(View.GONE);
            mTvTip1.setText(getString(R.string.user_center_tip1));
            face_verify.setText(getString(R.string.user_center_tip_verify1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, keeps the screen open so the user can
        // choose again.
        if (requestCode == 1122
                && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public String getTitleName() {
        // Returns null; the visible title is set directly on the toolbar in initView.
        return null;
    }
}
