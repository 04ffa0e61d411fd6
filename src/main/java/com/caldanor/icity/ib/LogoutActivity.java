package com.caldanor.icity.ib;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldanor.icity.ib.util.LoginUtil;

/**
 * Tells the user that the account was logged out by the server (extra "type": 708 or 709, see
 * ICityHttpOperation), then offers to log in again.
 */
public class LogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 708);
        String message = type == 709
                ? "您的账号存在异常，已被暂停使用，请联系客服" : "您的账号已被列入黑名单，已退出登录";
        new AlertDialog.Builder(this)
                .setTitle("账号已退出")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重新登录", (dialog, which) -> {
                    LoginUtil.getInstance().toLogin(LogoutActivity.class.getName());
                    finish();
                })
                .setNegativeButton("知道了", (dialog, which) -> finish())
                .show();
    }
}
