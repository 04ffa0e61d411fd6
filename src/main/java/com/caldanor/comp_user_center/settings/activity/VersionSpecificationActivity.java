/*
 * Shows a fixed page of version notes from a layout, under the common toolbar, whose back area
 * acts like the Back key. There is nothing to load or keep.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * The version description: what this version of the app brings.
 */
public class VersionSpecificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_version_specification);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public String getTitleName() {
        // The same title is set on the toolbar in onCreate, and it comes from a string resource,
        // so it follows the app's language.
        return getString(R.string.user_center_version_description);
    }
}
