/*
 * Makes ARouter navigation to login-only screens wait for a signed-in user. Any route whose group
 * is pay, auth, user, wallet, feedback, friend, needhj or bus, and the two live-video paths,
 * continues only when LoginUtil reports a login. Otherwise the interceptor starts
 * LoginRegisterActivity with the route's name and the H5-callback flag, and cancels the original
 * navigation. Every other route passes straight through.
 */
package com.caldanor.comp_user_center.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.util.LoginUtil;

/**
 * Priority 1 sets this interceptor's place among ARouter interceptors.
 */
@Interceptor(priority = 1, name = "路由拦截")
public class LoginInterceptorImpl implements IInterceptor {

    /**
     * ARouter waits on exactly one callback per call. Each branch below ends with either
     * onContinue or onInterrupt.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String group = postcard.getGroup();
        String path = postcard.getPath();
        if ("pay".equals(group) || "auth".equals(group) || "user".equals(group) || "wallet".equals(group) || TextUtils.equals("feedback", group) || TextUtils.equals("friend", group) || TextUtils.equals("needhj", group) || TextUtils.equals("bus", group) || TextUtils.equals(path, "/livevideo/LiveVideoActivity") || TextUtils.equals(path, "/livevideo/LivePlayActivity")) {
            if (LoginUtil.getInstance().isLogin()) {
                callback.onContinue(postcard);
            } else {
                // The application context is used because the calling activity is not available
                // here.
                Intent intentLogin = new Intent(BaseApplication.getInstance(), LoginRegisterActivity.class);
                // The route's name is stored as "comefrom". LoginRegisterActivity.goBack later
                // passes it to Class.forName.
                intentLogin.putExtra("comefrom", postcard.getName());
                intentLogin.putExtra("h5_with_callback", true);
                // NEW_TASK is required when starting an activity from a non-activity context.
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().getApplicationContext().startActivity(intentLogin);
                // Passing null interrupts the route without an exception, so the guarded screen is
                // not opened after login.
                callback.onInterrupt(null);
            }
        } else {
            // Everything else goes on, the login route included: ARouter opens the login screen
            // with the caller's extras and request code, so the caller gets its result.
            callback.onContinue(postcard);
        }

    }

    @Override
    public void init(Context context) {

    }

}
