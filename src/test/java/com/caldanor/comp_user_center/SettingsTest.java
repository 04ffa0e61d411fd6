/*
 * Robolectric tests that drive the settings, about, agreement and first-password screens and check
 * the routes they open and the user records they change. Each test starts as a guest through the
 * base class, and `logIn` signs a user in through the app's own login data source. A screen
 * started for result is rebuilt from its recorded intent. Its result is then handed back with
 * `receiveResult`, because the started activity is not run on its own.
 */
package com.caldanor.comp_user_center;

import android.content.Intent;

import com.caldanor.comp_user_center.settings.activity.AboutActivity;
import com.caldanor.comp_user_center.settings.activity.GetVerifyActivity;
import com.caldanor.comp_user_center.settings.activity.ICityUserAgreementActivity;
import com.caldanor.comp_user_center.settings.activity.SetPasswordActivity;
import com.caldanor.comp_user_center.settings.activity.SettingNewActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.test.RouteAssert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.caldanor.comp_user_center.UserLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about with its version check, the agreements, a first password set by SMS code. */
public class SettingsTest extends UserCenterTest {

    @Test
    public void settingsOpenTheAccountPages() {
        // The settings page is built while still a guest, so the security centre entry must be
        // absent until after the login below.
        SettingNewActivity guest = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        assertNull(withText(guest, "安全中心"));
        logIn("13800000002", "b1234567");
        guest.findViewById(R.id.tv_setting_login).performClick();
        // The login tap starts a screen for result, and 207 is the login success code also checked
        // in `UserLoginTest`. Feeding it back is what makes the page refresh to its logged-in
        // items.
        shadowOf(guest).receiveResult(shadowOf(guest).getNextStartedActivityForResult().intent, 207, null);
        waitFor(() -> withText(guest, "修改登录密码") != null && withText(guest, "安全中心") != null);
        tap(guest, "收货地址");
        RouteAssert.assertNavigated("/user/AddressActivity");
    }

    @Test
    public void aboutChecksTheVersionAndTheAgreementsOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.include_item_check_version_update).performClick();
        // With no new-version flag stored, the check only shows a toast and opens no route.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // Storing the flag makes the same click go to the update route instead.
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", true);
        about.findViewById(R.id.include_item_check_version_update).performClick();
        RouteAssert.assertNavigated("/update/UpdateAppActivity");

        ICityUserAgreementActivity agreements = Robolectric.buildActivity(ICityUserAgreementActivity.class).setup().get();
        agreements.findViewById(R.id.rl_user_compact01).performClick();
        Intent web = RouteAssert.assertNavigated("/web/WebviewActivity");
        // The web route carries the chosen agreement as an `IcityBean` under "icityBean", and its
        // name shows which agreement opened.
        IcityBean bean = web.getParcelableExtra("icityBean");
        assertEquals("《i城市用户协议》", bean.getName());
    }

    /** A user without a password (SMS login only) sets one with a code, then logs in with it. */
    @Test
    public void setAFirstPasswordBySmsCode() throws Exception {
        logIn("13800000004", "d1234567");
        // An empty stored password makes settings offer setting a password rather than changing
        // one.
        user(1004).put("password", "");
        SettingNewActivity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        waitFor(() -> withText(settings, "设置登录密码") != null);
        tap(settings, "设置登录密码");
        ActivityController<GetVerifyActivity> verify = Robolectric.buildActivity(GetVerifyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        assertNotNull(withText(verify.get(), "将向手机号138****0004发送验证码"));
        verify.get().findViewById(R.id.tv_commit).performClick();
        // A `before` of 0 takes the first code sent to this phone, and false skips the wrong-code
        // round.
        UserLoginTest.enterCode(verify, "13800000004", 0, false);

        ShadowActivity.IntentForResult set = shadowOf(verify.get()).getNextStartedActivityForResult();
        SetPasswordActivity page = Robolectric.buildActivity(SetPasswordActivity.class, set.intent).setup().get();
        UserLoginTest.type(page, R.id.et_newpwd_1, "e1234567");
        UserLoginTest.type(page, R.id.et_newpwd_2, "e1234567");
        page.findViewById(R.id.tv_commit).performClick();
        waitFor(page::isFinishing);
        // The password page's result code is returned to the code screen, which must then report
        // `RES_SUCCESS`.
        shadowOf(verify.get()).receiveResult(set.intent, shadowOf(page).getResultCode(), null);
        assertEquals(GetVerifyActivity.RES_SUCCESS, shadowOf(verify.get()).getResultCode());
        // The record holds the MD5 of the new password, not the plain text.
        assertEquals(EncryptUtil.md5("e1234567"), user(1004).get("password"));
    }
}
