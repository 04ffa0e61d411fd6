/*
 * Stands between a feature and the camera permission. If the permission is already granted, the
 * page reports success and closes without showing anything. Otherwise it explains why the feature
 * needs the camera and asks when the button is tapped. Leaving through the permission result or
 * the back key reports to PermissionResult with the requesting type, then finishes.
 */
package com.caldanor.icity.ib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.ib.util.PermissionResult;

/**
 * Explains why a feature needs a permission, asks for it and tells the PermissionResult watchers
 * the outcome. Extras: "title" (the feature) and "type" (2 = camera for scanning, 3 = camera for
 * face verification).
 */
@Route(path = "/base/BasePermissionRemindActivity")
public class BasePermissionRemindActivity extends BaseActivity {
    public static final int TYPE_SCAN = 2;
    public static final int TYPE_FACE = 3;
    private static final int REQUEST_PERMISSION = 0x70;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the permission check so the already-granted path also reports the right
        // type. A missing extra counts as TYPE_SCAN.
        type = getIntent().getIntExtra("type", TYPE_SCAN);
        // Both types ask for the camera only.
        String permission = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            notifyAndFinish(true);
            return;
        }
        setContentView(R.layout.shell_activity_base_permission_remind);
        // The title fills both the heading and the reason string. Any type other than TYPE_FACE
        // gets the scanning reason.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_permission_title)).setText(title);
        ((TextView) findViewById(R.id.tv_permission_reason)).setText(getString(
                type == TYPE_FACE ? R.string.shell_permission_reason_face : R.string.shell_permission_reason_scan, title));
        findViewById(R.id.btn_permission_request).setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            notifyAndFinish(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called: back reports a denial and finishes through notifyAndFinish instead.
        notifyAndFinish(false);
    }

    private void notifyAndFinish(boolean granted) {
        // Watchers are told before finish is called.
        PermissionResult.getInstance().notifyPermissionStateChanged(type, granted);
        finish();
    }

    @Override
    public String getTitleName() {
        return "权限提醒页";
    }
}
