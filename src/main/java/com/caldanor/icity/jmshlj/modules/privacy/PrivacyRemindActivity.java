package com.caldanor.icity.jmshlj.modules.privacy;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.jmshlj.R;

/**
 * Privacy consent shown before the first start. "同意" stores the consent that the splash and the
 * SDK start-up read, runs that start-up at once and returns RESULT_OK; "不同意" or back ends the app.
 */
@Route(path = "/privacy/PrivacyRemindActivity")
public class PrivacyRemindActivity extends BaseActivity {
    public static final String KEY_PRIVACY_AGREE = "privacy_Agree_5.2.1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_activity_privacy_remind);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(v -> {
            SpHelper.getInstance().writeToPreferences(KEY_PRIVACY_AGREE, true);
            BaseApplication.getInstance().initAfterPrivacyAgree();
            setResult(Activity.RESULT_OK);
            finish();
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Without the consent nothing starts: the splash behind this screen ends with it.
        ActivityLifecycleListener.getInstance().destory();
    }

    @Override
    public String getTitleName() {
        return "隐私政策";
    }
}
