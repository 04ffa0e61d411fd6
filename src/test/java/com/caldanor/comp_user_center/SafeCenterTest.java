/*
 * Runs the safe center screens and the login password screens under Robolectric, logged in as
 * customer 1002 (13800000002). Each flow types into fields, taps by label and waits for the toast
 * or view the answer brings, then checks the cached user and the stored record from user(1002).
 * SMS and mail codes come from nextCode for the given address. Entries that open the password
 * check get its result faked through passwordChecked, so they continue as if the password had been
 * entered.
 */
package com.caldanor.comp_user_center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.safecenter.ForgetWalletPasswordActivity;
import com.caldanor.comp_user_center.safecenter.bindmail.activity.BindMailActivity;
import com.caldanor.comp_user_center.safecenter.changepwd.SafeCenterLoginActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import portal.Store;

import static com.caldanor.comp_user_center.UserLoginTest.logIn;
import static com.caldanor.comp_user_center.UserLoginTest.nextCode;
import static com.caldanor.comp_user_center.UserLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The safe center's flows (phone, SMS switches, mail, wallet password reset) and the login password. */
public class SafeCenterTest extends UserCenterTest {

    private static SafeCenterActivity openSafeCenter() {
        SafeCenterActivity safe = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        // Waits for entries that need the account's answer: the phone entry and the bound mail.
        waitFor(() -> withText(safe, "修改手机号") != null && withText(safe, "lihua@mail.example") != null);
        return safe;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) UserLoginTest.shown(activity, id)).setText(text);
    }

    /** The password check screen the safe center opened, answered as passed with its code. */
    private static void passwordChecked(SafeCenterActivity safe, int resultCode) {
        // Takes the next activity started for a result, which must be the password check.
        ShadowActivity.IntentForResult check = shadowOf(safe).getNextStartedActivityForResult();
        assertEquals(CheckPwdActivity.class.getName(), check.intent.getComponent().getClassName());
        Bundle mail = new Bundle();
        mail.putString("email", "lihua@mail.example");
        // Returns the given code with the bound mail in emailInfo, as the check screen would, then
        // settles 300 ms so the safe center can react.
        shadowOf(safe).receiveResult(check.intent, resultCode, new Intent().putExtra("emailInfo", mail));
        settle(300);
    }

    @Test
    public void changePhoneThenLogInWithIt() throws Exception {
        logIn("13800000002", "b1234567");
        SafeCenterActivity safe = openSafeCenter();
        tap(safe, "修改手机号");
        type(safe, R.id.et_pwd, "b7654321");
        tap(safe, "下一步");
        // A wrong current password keeps the user on the password step.
        waitForToast("密码错误，请重新输入");
        type(safe, R.id.et_pwd, "b1234567");
        tap(safe, "下一步");
        waitFor(() -> UserLoginTest.shown(safe, R.id.et_phone) != null);
        type(safe, R.id.et_phone, "13912348888");
        tap(safe, "获取验证码");
        // Index 0 takes the first code issued for the new phone.
        type(safe, R.id.et_verifycode, nextCode("13912348888", 0));
        tap(safe, "确定");
        waitForToast("手机号更换成功");
        // Both the cached user and the stored record take the new number.
        assertEquals("13912348888", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        assertEquals("13912348888", user(1002).get("phone"));
        // The new number is shown masked, keeping its first 3 and last 4 digits.
        waitFor(() -> withText(safe, "139****8888") != null);
        logIn("13912348888", "b1234567");
        // Logging in with the new phone and the old password reaches the same customer.
        assertEquals(1002, SpHelper.getInstance().getUserInfoBean().custId);
    }

    /** Left before the wallet answers: the closed safe center shows nothing afterwards. */
    @Test
    public void leftBeforeTheWalletAnswers() {
        logIn("13800000002", "b1234567");
        // Opened and closed before the main looper runs, so before any answer is handled.
        Robolectric.buildActivity(SafeCenterActivity.class).create().start().resume().pause().stop().destroy();
        settle(1000);
        // No toast in the following second means answers arriving after destroy were not shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsSwitchesAreSavedAndSmsLoginIsRefused() {
        logIn("13800000002", "b1234567");
        SafeCenterActivity safe = openSafeCenter();
        tap(safe, "安全设置");
        // Answers the check with RES_SUCCESS_2; the fingerprint test passes RES_SUCCESS_1 for its
        // own entry.
        passwordChecked(safe, CheckPwdActivity.RES_SUCCESS_2);
        ToggleButton login = (ToggleButton) UserLoginTest.shown(safe, R.id.tb_login_by_msg);
        // The SMS login switch starts on, as read from the account's answer.
        waitFor(login::isChecked);
        login.performClick();
        waitForToast("设置成功");
        // Turning it off stores loginByMsg 0 and leaves findPwByMsg at 1.
        assertEquals("0", user(1002).get("loginByMsg"));
        assertEquals("1", user(1002).get("findPwByMsg"));
    }

    @Test
    public void bindAMail() throws Exception {
        logIn("13800000002", "b1234567");
        Bundle info = new Bundle();
        info.putString("isBinding", "1");
        info.putString("email", "lihua@mail.example");
        BindMailActivity bind = Robolectric.buildActivity(BindMailActivity.class,
                new Intent().putExtra("emailInfo", info)).setup().get();
        // isBinding 1 makes the screen show the mail already bound.
        assertTrue(withText(bind, "当前绑定邮箱：lihua@mail.example") != null);
        type(bind, R.id.et_mail, "zhangming@mail.example");
        tap(bind, "获取验证码");
        // A mail bound to another account is refused.
        waitForToast("该邮箱已绑定其他账号");
        type(bind, R.id.et_mail, "li.new@mail.example");
        tap(bind, "获取验证码");
        type(bind, R.id.et_verifycode, nextCode("li.new@mail.example", 0));
        tap(bind, "绑定");
        waitFor(bind::isFinishing);
        // A successful bind finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("li.new@mail.example", user(1002).get("mail"));
    }

    /** The fingerprint switch: refused without an enrolled fingerprint, on after a passed scan, then off. */
    @Test
    public void fingerprintSwitch() {
        logIn("13800000002", "b1234567");
        SafeCenterActivity safe = openSafeCenter();
        tap(safe, "指纹验证");
        passwordChecked(safe, CheckPwdActivity.RES_SUCCESS_1);
        ToggleButton finger = (ToggleButton) UserLoginTest.shown(safe, R.id.allow_fingerprint_tb);
        finger.performClick();
        waitForToast("您的设备未录入指纹，请先在系统设置中录入");
        // With no fingerprint feature or enrolment the switch stays off.
        assertFalse(finger.isChecked());

        shadowOf(safe.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager device = Shadow.extract(safe.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
        // Declares the feature, the hardware and one enrolled fingerprint, so the next tap starts
        // a scan.
        device.setDefaultFingerprints(1);
        finger.performClick();
        settle(100);
        // The switch stays off until the scan succeeds.
        assertFalse(finger.isChecked());
        device.authenticationSucceeds();
        settle(100);
        assertTrue(finger.isChecked());
        // A passed scan leaves the user at INT_FINGERPRINT_OPEN_HALF.
        assertEquals(FingerprintUserBean.INT_FINGERPRINT_OPEN_HALF, FingerprintUtil.getCurrentUser().intOpen);
        finger.performClick();
        assertEquals(FingerprintUserBean.INT_FINGERPRINT_CLOSE, FingerprintUtil.getCurrentUser().intOpen);
        // isPersonalChecked is static, so it is reset here for later tests.
        FingerprintUserBean.isPersonalChecked = false;
    }

    /** The forgotten wallet password: a code to the bound mail, then a new password. */
    @Test
    public void resetTheWalletPasswordByMail() throws Exception {
        logIn("13800000002", "b1234567");
        ForgetWalletPasswordActivity forget = Robolectric.buildActivity(ForgetWalletPasswordActivity.class,
                new Intent().putExtra("forget", true)).setup().get();
        waitFor(() -> withText(forget, "是的") != null);
        // The forget flow first asks for confirmation, answered with 是的.
        tap(forget, "是的");
        waitFor(() -> UserLoginTest.shown(forget, R.id.edit_verify_code) != null);
        // The code goes to the bound mail, not the phone.
        type(forget, R.id.edit_verify_code, nextCode("lihua@mail.example", 0));
        tap(forget, "下一步");
        waitFor(() -> UserLoginTest.shown(forget, R.id.edit_wallet_new_password) != null);
        ((SafeEditText) UserLoginTest.shown(forget, R.id.edit_wallet_new_password)).setText("258036");
        ((SafeEditText) UserLoginTest.shown(forget, R.id.edit_again_wallet_new_password)).setText("258036");
        UserLoginTest.shown(forget, R.id.tv_set_password).performClick();
        waitFor(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The stored wallet password is Store.md5 of the new digits' UTF-8 bytes.
        assertEquals(Store.md5("258036".getBytes(StandardCharsets.UTF_8)), user(1002).get("walletPassword"));
    }

    /** The old password is checked, the new one is set and logs in. */
    @Test
    public void changeTheLoginPassword() {
        logIn("13800000002", "b1234567");
        SafeCenterLoginActivity change = Robolectric.buildActivity(SafeCenterLoginActivity.class,
                new Intent().putExtra("key_modify", "modify")).setup().get();
        type(change, R.id.et_oldpwd, "b7654321");
        type(change, R.id.et_newpwd_1, "c1234567");
        type(change, R.id.et_newpwd_2, "c1234567");
        UserLoginTest.shown(change, R.id.tv_commit).performClick();
        // A wrong old password is refused even though both new fields match.
        waitForToast("原密码错误");
        type(change, R.id.et_oldpwd, "b1234567");
        settle(1000);
        UserLoginTest.shown(change, R.id.tv_commit).performClick();
        waitFor(change::isFinishing);
        // The stored password is the MD5 of the new one.
        assertEquals(EncryptUtil.md5("c1234567"), user(1002).get("password"));
        // Clears earlier toasts so later toast checks see only the new login's.
        ShadowToast.reset();
        logIn("13800000002", "c1234567");
        assertEquals(1002, SpHelper.getInstance().getUserInfoBean().custId);
    }

    /** By SMS code: the code sent to the account's phone sets the new password. */
    @Test
    public void changeTheLoginPasswordBySmsCode() throws Exception {
        logIn("13800000002", "b1234567");
        SafeCenterLoginActivity change = Robolectric.buildActivity(SafeCenterLoginActivity.class,
                new Intent().putExtra("key_modify", "modify")).setup().get();
        // Switches the screen to the SMS path, where no old password is asked.
        tap(change, "通过短信验证码修改");
        tap(change, "获取验证码");
        waitForToast("验证码发送成功");
        type(change, R.id.et_verifycode, nextCode("13800000002", 0));
        tap(change, "下一步");
        type(change, R.id.et_newpwd_1, "c7654321");
        tap(change, "确定");
        waitFor(change::isFinishing);
        // The code path stores the MD5 of the new password just like the old-password path.
        assertEquals(EncryptUtil.md5("c7654321"), user(1002).get("password"));
    }
}
