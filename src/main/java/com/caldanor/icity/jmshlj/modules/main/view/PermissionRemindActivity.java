/*
 * Shows a permission reminder screen and asks for permissions when its button is tapped. Each
 * reminder row is hidden when PermissionUtils.checkPermission returns an empty array for its
 * permissions, and the third row is shown only on a first launch while location is still reported.
 * The first extra picks SplashActivity's REMIND_PERMISSIONS_NEW or REMIND_PERMISSIONS, and any
 * permission result closes the screen with RESULT_OK.
 */
package com.caldanor.icity.jmshlj.modules.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;

public class PermissionRemindActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST = 100;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_permission_remind);
        ((TextView)findViewById(R.id.tv_tip)).setText(getString(R.string.shell_permission_remind_tip, getString(R.string.shell_app_name)));
        if(PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE).length == 0){
            findViewById(R.id.cl_remind_1).setVisibility(View.GONE);
        }
        if(PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).length == 0){
            findViewById(R.id.cl_remind_2).setVisibility(View.GONE);
        }
        boolean isFirst = false;
        Intent intent = getIntent();
        if(intent != null){
            // The first extra defaults to false, so a missing or null intent requests
            // REMIND_PERMISSIONS and leaves the third row in its layout state.
            isFirst = intent.getBooleanExtra("first", false);
            if(isFirst && PermissionUtils.checkPermission(this, PermissionUtils.GET_PHONE_LOCATION).length != 0){
                findViewById(R.id.cl_remind_3).setVisibility(View.VISIBLE);
            }
        }
        // Copied into an effectively final local so the click listener can read it.
        boolean finalIsFirst = isFirst;
        findViewById(R.id.btn_get_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalIsFirst){
                    ActivityCompat.requestPermissions(PermissionRemindActivity.this, SplashActivity.REMIND_PERMISSIONS_NEW, PERMISSION_REQUEST);
                }else{
                    ActivityCompat.requestPermissions(PermissionRemindActivity.this, SplashActivity.REMIND_PERMISSIONS, PERMISSION_REQUEST);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RESULT_OK is returned whatever the user granted, so the result code says nothing about
        // which permissions were given; the screen then closes with no transition animation.
        setResult(Activity.RESULT_OK, null);
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity together with the activities below it in the same task
        // affinity, instead of returning to the caller.
        finishAffinity();
    }

    @Override
    public String getTitleName() {
        return "权限提醒页";
    }
}
