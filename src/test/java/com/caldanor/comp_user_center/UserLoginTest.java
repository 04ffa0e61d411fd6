package com.caldanor.comp_user_center;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;

import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.activity.WeChatBindActivity;
import com.caldanor.comp_user_center.loginregister.presenter.LoginRemoteDataSource;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.face.activity.DirectFaceRecognitionActivity;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.test.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import portal.Portal;

import static com.caldanor.icity.face.FaceVerifyTest.permissionGranted;
import static com.caldanor.icity.face.FaceVerifyTest.startedForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User center: log in by SMS code and by password, register, WeChat login and
 * binding, find password, the password re-check and the login interceptor, each from its screen
 * against the portal stand-in. Each test starts as a guest.
 */
public class UserLoginTest extends AppTest {

    @Before
    public void guest() {
        guestState();
    }

    /** A guest, no toast yet, the job service bound. */
    static void guestState() {
        SpHelper.getInstance().refreshUserInfo(new UserInfoBean());
        ICityHttpOperation.getInstance().setAccessToken("");
        ShadowToast.reset();
        // the device binds the app's job service (countdowns) to whoever asks
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ICityJobSchedulerService.class),
                Robolectric.buildService(ICityJobSchedulerService.class).create().get().onBind(null));
    }

    /** The code is sent, a wrong one is refused, the right one logs in and closes the screen with 207. */
    @Test
    public void logInWithSmsCode() throws Exception {
        ActivityController<LoginRegisterActivity> login = openLogin();
        type(login.get(), R.id.et_phone, "13800000001");
        click(login.get(), R.id.agree_iv);
        click(login.get(), R.id.et_commit);
        enterCode(login, "13800000001", codes("13800000001").length(), true);

        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        assertTrue(user.isLogin());
        assertEquals(1001, user.custId);
        assertEquals("张明", user.getRealName());
        assertFalse(ICityHttpOperation.getInstance().getAccessToken().isEmpty());
        assertTrue(login.get().isFinishing());
        assertEquals(207, shadowOf(login.get()).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** A wrong password shows the server's message; the right one logs in. */
    @Test
    public void logInWithPassword() {
        ActivityController<LoginRegisterActivity> login = openLogin();
        click(login.get(), R.id.tv_other);
        type(login.get(), R.id.et_phone, "13800000002");
        type(login.get(), R.id.et_pwd, "b7654321");
        click(login.get(), R.id.agree_iv);
        click(login.get(), R.id.et_commit);
        waitForToast("账号或密码错误");
        assertFalse(login.get().isFinishing());

        type(login.get(), R.id.et_pwd, "b1234567");
        click(login.get(), R.id.et_commit);
        waitFor(() -> login.get().isFinishing());
        assertEquals(1002, SpHelper.getInstance().getUserInfoBean().custId);
        assertEquals(207, shadowOf(login.get()).getResultCode());
    }

    /** Not without the agreement; a new phone, its code and a safe password register and log in. */
    @Test
    public void register() throws Exception {
        String phone = "13912340003";
        ActivityController<LoginRegisterActivity> login = openLogin();
        click(login.get(), R.id.tv_2);
        type(login.get(), R.id.et_phone, phone);
        click(login.get(), R.id.et_commit);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login.get()).peekNextStartedActivity());

        click(login.get(), R.id.agree_iv);
        click(login.get(), R.id.et_commit);
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        enterCode(login, phone, 0, false);

        type(login.get(), R.id.et_pwd, "abcdef");
        click(login.get(), R.id.et_commit);
        assertEquals("密码须为6-16位字母和数字的组合", ShadowToast.getTextOfLatestToast());
        type(login.get(), R.id.et_pwd, "abc12345");
        click(login.get(), R.id.et_commit);
        waitFor(() -> login.get().isFinishing());
        assertEquals(phone, SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    /** An unbound WeChat account is bound to a phone by its code and logs in; later it logs in at once. */
    @Test
    public void weChatLoginAndBinding() throws Exception {
        System.setProperty("icity.wechat", "wx-openid-t4,新微信");
        try {
            ActivityController<LoginRegisterActivity> login = openLogin();
            // the WeChat entry is hidden on the login screens; its listener starts the sign-in
            login.get().findViewById(R.id.iv_wechat).performClick();
            waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
            Intent started = shadowOf(login.get()).getNextStartedActivityForResult().intent;
            assertEquals("wx-openid-t4", started.getStringExtra("openid"));
            ActivityController<WeChatBindActivity> bind = Robolectric.buildActivity(WeChatBindActivity.class, started).setup();
            type(bind.get(), R.id.et_phone, "13912340004");
            click(bind.get(), R.id.et_obtaincode);
            type(bind.get(), R.id.et_verifycode, nextCode("13912340004", 0));
            click(bind.get(), R.id.tv_commit);
            waitFor(() -> bind.get().isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(bind.get()).getResultCode());
            long custId = SpHelper.getInstance().getUserInfoBean().custId;
            assertEquals("13912340004", SpHelper.getInstance().getUserInfoBean().getPhoneNum());

            guest();
            ActivityController<LoginRegisterActivity> again = openLogin();
            again.get().findViewById(R.id.iv_wechat).performClick();
            waitFor(() -> again.get().isFinishing());
            assertEquals(custId, SpHelper.getInstance().getUserInfoBean().custId);
            assertEquals(207, shadowOf(again.get()).getResultCode());
        } finally {
            System.clearProperty("icity.wechat");
        }
    }

    /** The account by its city account, then the phone and its code, a new password: logged in with it. */
    @Test
    public void findPassword() throws Exception {
        ActivityController<LoginRegisterActivity> login = openLogin();
        click(login.get(), R.id.tv_other);
        click(login.get(), R.id.tv_1);
        ShadowActivity.IntentForResult started = shadowOf(login.get()).getNextStartedActivityForResult();
        ActivityController<FindPasswordActivity> find = Robolectric.buildActivity(FindPasswordActivity.class, started.intent).setup();
        type(find.get(), R.id.edit_user_account, "zhangming");
        click(find.get(), R.id.tv_commit);
        waitFor(() -> shown(find.get(), R.id.tv_send_hint) != null);
        assertEquals("将向手机号 138****0001 发送验证码", ((TextView) shown(find.get(), R.id.tv_send_hint)).getText().toString());

        click(find.get(), R.id.tv_find_by_phone);
        type(find.get(), R.id.et_phone, "13800000001");
        int before = codes("13800000001").length();
        click(find.get(), R.id.et_obtaincode);
        type(find.get(), R.id.et_verifycode, nextCode("13800000001", before));
        click(find.get(), R.id.tv_find_password_next);
        waitFor(() -> shown(find.get(), R.id.et_pwd) != null);
        type(find.get(), R.id.et_pwd, "z1234567");
        click(find.get(), R.id.tv_commit);
        waitFor(() -> find.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find.get()).getResultCode());
        assertEquals(1001, SpHelper.getInstance().getUserInfoBean().custId);
        shadowOf(login.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(login.get().isFinishing());
    }

    /** The phone gets no codes: the holder's face, then a new phone and its code move the account, with a new password. */
    @Test
    public void findPasswordWithANewPhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, Object> user = portal.store.addUser(Portal.map("phone", "13900000951", "realName", "韩磊",
                "idCard", "230803199002020018", "cityCode", "230800", "blacklisted", 0));
        ActivityController<FindPasswordActivity> find = Robolectric.buildActivity(FindPasswordActivity.class).setup();
        type(find.get(), R.id.edit_user_account, "13900000951");
        click(find.get(), R.id.tv_commit);
        click(find.get(), R.id.tv_no_code);
        ShadowActivity.IntentForResult face = startedForResult(find.get(), DirectFaceRecognitionActivity.class);
        DirectFaceRecognitionActivity direct = Robolectric.buildActivity(DirectFaceRecognitionActivity.class, face.intent).setup().get();
        permissionGranted();
        waitFor(direct::isFinishing);
        shadowOf(find.get()).receiveResult(face.intent, shadowOf(direct).getResultCode(), shadowOf(direct).getResultIntent());
        waitFor(() -> shown(find.get(), R.id.edit_user_account) != null);
        type(find.get(), R.id.edit_user_account, "13900000952");
        click(find.get(), R.id.tv_commit);
        waitFor(() -> shadowOf(find.get()).peekNextStartedActivityForResult() != null);
        enterCode(find, "13900000952", 0, false);
        type(find.get(), R.id.et_pwd, "h1234567");
        click(find.get(), R.id.tv_commit);
        waitFor(() -> find.get().isFinishing());
        assertEquals("13900000952", user.get("phone"));
        assertEquals(EncryptUtil.md5("h1234567"), user.get("password"));
        assertEquals("13900000952", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
    }

    /** The password re-check: a wrong password stays with the server's message, the right one returns 111. */
    @Test
    public void checkPassword() throws Exception {
        logIn("13800000002", "b1234567");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPwdActivity.class)
                .putExtra("type", CheckPwdActivity.TYPE_PWD_4_NOTHING).putExtra(CheckPwdActivity.IS_FINGERPRINT_USED, false);
        ActivityController<CheckPwdActivity> check = Robolectric.buildActivity(CheckPwdActivity.class, intent).setup();
        type(check.get(), R.id.et_pwd, "b7654321");
        click(check.get(), R.id.tv_commit);
        waitForToast("密码错误，请重新输入");
        assertFalse(check.get().isFinishing());

        type(check.get(), R.id.et_pwd, "b1234567");
        click(check.get(), R.id.tv_commit);
        waitFor(() -> check.get().isFinishing());
        assertEquals(CheckPwdActivity.RES_SUCCESS_1, shadowOf(check.get()).getResultCode());
    }

    /** A login-guarded route opens the login screen and the navigation ends there. */
    @Test
    public void loginInterceptor() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean interrupted = new AtomicBoolean();
        ARouter.getInstance().build("/user/CheckPwdActivity").navigation(app, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                interrupted.set(true);
            }
        });
        waitFor(interrupted::get);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("h5_with_callback", false));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** Logs in as the app's password login does (the presenter's data source, then LoginUtil). */
    static void logIn(String phone, String password) {
        JSONObject answer = LoginRemoteDataSource.getInstance().passwordLogin(phone, EncryptUtil.md5(password)).blockingFirst();
        LoginUtil.getInstance().doLogin(answer, false, null);
    }

    /** The codes the stand-in has sent to a phone or mailbox (what the phone shows). */
    static JSONArray codes(String to) throws Exception {
        try (InputStream in = new URL(System.getProperty("icity.server") + "/_stub/codes?to=" + to).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    /** Waits for a code sent after `before` codes and returns it. */
    static String nextCode(String to, int before) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (codes(to).length() <= before) {
            settle(50);
            if (System.currentTimeMillis() > end) throw new AssertionError("no code for " + to);
        }
        JSONArray all = codes(to);
        return all.getString(all.length() - 1);
    }

    /** The view with the id that is on screen (the login frame and its content share ids). */
    static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) shown(activity, id)).setText(text);
    }

    /** A tap, then the second a person takes before the next (the screens drop quicker taps). */
    static void click(Activity activity, int id) {
        shown(activity, id).performClick();
        settle(1000);
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen as a route opens it, its first fragment shown. */
    static ActivityController<LoginRegisterActivity> openLogin() {
        ActivityController<LoginRegisterActivity> c = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        settle(50);
        return c;
    }

    /**
     * Plays the SMS step the screen started for result: the code screen opens (the caller
     * pauses), the code the phone got is typed; returns the code screen once it has closed.
     */
    static ActivityController<VerifyCodeActivity> enterCode(ActivityController<? extends Activity> caller, String phone,
                                                            int before, boolean wrongFirst) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
        caller.pause();
        ActivityController<VerifyCodeActivity> verify = Robolectric.buildActivity(VerifyCodeActivity.class, started.intent).setup();
        String code = nextCode(phone, before);
        if (wrongFirst) {
            type(verify.get(), R.id.et_verifycode, code.equals("000000") ? "111111" : "000000");
            click(verify.get(), R.id.tv_commit);
            waitForToast("验证码错误或已失效");
        }
        type(verify.get(), R.id.et_verifycode, code);
        click(verify.get(), R.id.tv_commit);
        waitFor(() -> verify.get().isFinishing());
        ShadowActivity v = shadowOf(verify.get());
        shadowOf(caller.get()).receiveResult(started.intent, v.getResultCode(), v.getResultIntent());
        caller.resume();
        settle(50);
        return verify;
    }
}
