/*
 * Shows a third-party app's details on a page with a title and a back button that closes it. The
 * ThirdAppInfoBean arrives serialized in the "thirdAppInfo" extra. Without that extra, only the
 * title bar is filled in.
 */
package com.caldanor.icity.busiweb;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.util.PictureUtils;

/**
 * About a third-party app: its logo, name, provider, version, service phone and description, from
 * the extra "thirdAppInfo".
 */
public class ThirdAppAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bweb_activity_thirdapp_about);
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.bweb_thirdapp_about);
        findViewById(R.id.iv_common_back).setOnClickListener(v -> finish());
        ThirdAppInfoBean info = (ThirdAppInfoBean) getIntent().getSerializableExtra("thirdAppInfo");
        // With no extra, the title and back button still work and the detail views keep their
        // layout defaults.
        if (info == null) {
            return;
        }
        // Each field goes straight into its view, and a null field leaves its TextView empty.
        PictureUtils.loadPictureIntoView(this, info.getAppLogo(), (ImageView) findViewById(R.id.iv_thirdapp_logo));
        ((TextView) findViewById(R.id.tv_thirdapp_name)).setText(info.getAppName());
        ((TextView) findViewById(R.id.tv_thirdapp_company)).setText(info.getCompany());
        ((TextView) findViewById(R.id.tv_thirdapp_version)).setText(info.getVersion());
        ((TextView) findViewById(R.id.tv_thirdapp_phone)).setText(info.getPhone());
        ((TextView) findViewById(R.id.tv_thirdapp_description)).setText(info.getDescription());
    }

    @Override
    public String getTitleName() {
        return "第三方应用关于";
    }
}
