/*
 * Calls ClickHelperUtil.doJumpWithCheck with IcityBean records built by bean(), while a
 * GuideActivity created in setUp is the resumed screen. Each call's outcome is read as a router
 * path through RouteAssert, a toast, or the next activity the application started. Login state
 * comes from feeding LoginUtil.doLogin a reply for a given custId. tearDown logs out and clears
 * FingerprintUserBean.isPersonalChecked because both are static and would otherwise leak into the
 * next test. The tests cover dispatch by type, the password and fingerprint gates, third-party
 * consent, my QR code and the points entry.
 */
package com.caldanor.icity.ib.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.jmshlj.modules.guide.GuideActivity;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static com.caldanor.icity.test.RouteAssert.assertNotNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jump dispatcher as the modules call it, with an app screen on top (the guide: the main
 * screen needs the tab modules): by type, the security gates, third-party consent, native codes,
 * my QR code and the points flow.
 */
public class ClickHelperUtilTest extends AppTest {
    /**
     * Router path of the web page that assertNavigated and assertNotNavigated compare web jumps
     * against.
     */
    private static final String WEB = "/web/WebviewActivity";
    /**
     * A singleton, so the same dispatcher is shared by every test.
     */
    private final ClickHelperUtil helper = ClickHelperUtil.getInstance();
    private GuideActivity top;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, leaving the guide as the foreground activity that
        // dialogs and toasts attach to.
        top = Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Logging out and resetting the fingerprint flag keep each test starting logged out and
        // unchecked.
        LoginUtil.getInstance().doLogOut("");
        FingerprintUserBean.isPersonalChecked = false;
    }

    /**
     * Every bean gets the same name and a non-empty goto URL, so only type, code, security and the
     * later setters change where a jump goes.
     */
    private static IcityBean bean(String type, String code, String security) {
        IcityBean bean = new IcityBean();
        bean.setType(type);
        bean.setCode(code);
        bean.setSecurity(security);
        bean.setName("社保查询");
        bean.setGotoUrl("https://city-portal.example/icity/apps/social/index.html");
        return bean;
    }

    /**
     * The reply carries code "0000", statue 1 and the token "seed-token-<custId>", so custId alone
     * picks which seeded portal user is logged in.
     */
    private static void login(long custId) throws Exception {
        LoginUtil.getInstance().doLogin(new JSONObject().put("code", "0000").put("data", new JSONObject()
                .put("access_token", "seed-token-" + custId).put("custId", custId).put("statue", 1)), false, "");
    }

    @Test
    public void jumpsByType() {
        // Type "web" with normal security goes straight to the web route.
        helper.doJumpWithCheck(bean("web", "W_SocialSecurity", "normal"), "230800", false);
        assertNavigated(WEB);

        IcityBean disabled = bean("app", "W_SocialSecurity", "normal");
        // A disable tip is shown as a toast instead of opening the app.
        disabled.setDisableTip("系统维护中");
        helper.doJumpWithCheck(disabled, "230800", false);
        assertTrue(ShadowToast.showedToast("系统维护中"));
        String closed = top.getString(R.string.bicity_appliocation_toast);
        IcityBean noUrl = bean("app", "W_SocialSecurity", "normal");
        // An app bean with an empty goto URL gets the closed-application toast.
        noUrl.setGotoUrl("");
        helper.doJumpWithCheck(noUrl, "230800", false);
        assertTrue(ShadowToast.showedToast(closed));
        // Toasts are reset so the next showedToast check proves a new toast rather than the
        // earlier one.
        ShadowToast.reset();
        IcityBean fromSquare = bean("app", "A_Other", "normal");
        // Coming from "广场" with code A_Other also gets the closed toast; the assertNotNavigated
        // below confirms none of these three app beans reached the web route.
        fromSquare.setComefrom("广场");
        helper.doJumpWithCheck(fromSquare, "230800", false);
        assertTrue(ShadowToast.showedToast(closed));
        assertNotNavigated(WEB);

        IcityBean news = bean("news", "", "");
        news.setId(7001);
        helper.doJumpWithCheck(news, "", false);
        assertNavigated("/news/NewsDetailActivity");
        helper.doJumpWithCheck(bean("native", "N_NEW_square", ""), "", false);
        assertNavigated("/square/SquareActivity");
        helper.doJumpWithCheck(bean("native", "N_unknown", ""), "", false);
        // An unknown native code, while logged out, leads to the login route.
        assertNavigated("/login/LoginActivity");
        // The applet type is only required to return without throwing; nothing is asserted.
        helper.doJumpWithCheck(bean("applet", "", ""), "", false);
    }

    @Test
    public void securityGatesAndThirdPartyConsent() throws Exception {
        // Logged out, the password gate is skipped and the jump goes directly to web.
        helper.doJumpWithCheck(bean("app", "W_SocialSecurity", "password"), "230800", false);
        assertNavigated(WEB);

        login(1001);
        // Once logged in, password security routes to the password check instead.
        helper.doJumpWithCheck(bean("app", "W_SocialSecurity", "password"), "230800", false);
        assertNavigated("/user/CheckPwdActivity");
        // Fingerprint security without any fingerprint hardware falls through to web.
        helper.doJumpWithCheck(bean("app", "W_SocialSecurity", "fingerprint"), "230800", false);
        assertNavigated(WEB);

        // The feature flag, detected hardware, one enrolled print and the current user's intOpen
        // of 2 (stored back through setCurrentUser) together make the fingerprint gate apply.
        shadowOf(top.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager device = Shadow.extract(top.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);
        FingerprintUserBean user = FingerprintUtil.getCurrentUser();
        user.intOpen = 2;
        FingerprintUtil.setCurrentUser(user);
        helper.doJumpWithCheck(bean("app", "W_SocialSecurity", "fingerprint"), "230800", false);
        // Settling lets the dialog fragment commit before it is looked up by tag.
        settle(100);
        DialogFragment dialog = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("finger_print_app");
        assertTrue(dialog.getDialog().isShowing());
        assertNotNavigated(WEB);
        // A successful scan completes the jump to web and sets isPersonalChecked, which tearDown
        // resets.
        device.authenticationSucceeds();
        assertNavigated(WEB);
        assertTrue(FingerprintUserBean.isPersonalChecked);

        IcityBean thirdParty = bean("app", "W_Taxi", "normal");
        // A thirdParty app starts OauthActivity by an explicit intent rather than the router, so
        // it is read from the application's started activities, with the bean passed as
        // "icityBean".
        thirdParty.setAppType("thirdParty");
        helper.doJumpWithCheck(thirdParty, "230800", false);
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.caldanor.icity.oauth.OauthActivity", consent.getComponent().getClassName());
        assertEquals("W_Taxi", ((IcityBean) consent.getParcelableExtra("icityBean")).getCode());
    }

    @Test
    public void myQrCodeAsksThePortalWhetherToCheckFirst() throws Exception {
        // Users 1001 and 1002 get different answers from the portal: 1001 opens the QR code
        // directly, while 1002 must pass the password check first.
        login(1001);
        helper.doJumpWithCheck(bean("native", "N_MineQRCode", ""), "", false);
        assertNavigated("/cert/QRCodeActivity");
        login(1002);
        helper.doJumpWithCheck(bean("native", "N_MineQRCode", ""), "", false);
        assertNavigated("/user/CheckPwdActivity");
    }

    @Test
    public void pointsOpenTheColorfulCityOrThePoints() throws Exception {
        // Logged out, points lead to login; user 1001 opens the points screen, and user 1002 opens
        // a web page.
        helper.doJumpWithCheck(bean("native", "N_point", ""), "", false);
        assertNavigated("/login/LoginActivity");
        login(1001);
        helper.doJumpWithCheck(bean("native", "N_point", ""), "", false);
        assertNavigated("/wallet/UserIntegralActivity");
        login(1002);
        helper.doJumpWithCheck(bean("native", "N_point", ""), "", false);
        assertNavigated(WEB);
    }
}
