/*
 * Checks the location permission first and finishes at once with RESULT_OK when the check reports
 * nothing, without showing the reminder. Otherwise it shows the title and the reason, each falling
 * back to a string resource when its extra is empty, and waits: the request button asks for the
 * permission, while the cancel button or back returns RESULT_CANCELED. Every exit goes through
 * finishWith, which sets the result before finishing.
 */
package com.caldanor.icity.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.PermissionUtils;

/**
 * Explains why a page wants the location and asks for it; returns RESULT_OK when it is granted.
 * Extras: "title" (the app) and "desc" (its reason; a general one when empty).
 */
@Route(path = "/h5/H5PermissionRemindActivity")
public class H5PermissionRemindActivity extends BaseActivity {
    private static final int REQUEST_LOCATION = 0x71;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero-length array from checkPermission counts as granted here.
        if (PermissionUtils.checkPermission(this, PermissionUtils.GET_PHONE_LOCATION).length == 0) {
            finishWith(true);
            return;
        }
        setContentView(R.layout.web_activity_h5_permission_remind);
        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        ((TextView) findViewById(R.id.tv_h5_permission_title)).setText(
                TextUtils.isEmpty(title) ? getString(R.string.web_location_title) : title);
        ((TextView) findViewById(R.id.tv_h5_permission_reason)).setText(
                TextUtils.isEmpty(desc) ? getString(R.string.web_location_reason) : desc);
        // Each tap asks again; the answer comes to onRequestPermissionsResult under
        // REQUEST_LOCATION.
        findViewById(R.id.btn_h5_permission_request).setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, PermissionUtils.GET_PHONE_LOCATION, REQUEST_LOCATION));
        findViewById(R.id.btn_h5_permission_cancel).setOnClickListener(v -> finishWith(false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's own request code ends it; the grant results decide between RESULT_OK
        // and RESULT_CANCELED.
        if (requestCode == REQUEST_LOCATION) {
            finishWith(PermissionUtils.checkPermissionResultPass(grantResults));
        }
    }

    /**
     * super is not called, so back always leaves with RESULT_CANCELED through finishWith.
     */
    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean granted) {
        setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public String getTitleName() {
        return "网页定位权限提醒页";
    }
}
