package com.caldanor.icity.jmshlj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.jmshlj.modules.guide.GuideActivity;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.jmshlj.modules.privacy.PrivacyRemindActivity;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.Page;
import com.caldanor.icity.web.WebviewActivityTest;
import com.iflytek.cloud.RecognizerResult;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start asks for the privacy consent, then shows the guide; without it the app ends. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsConsentThenGuide() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The splash starts the consent screen for a result; this reads the intent it was started
        // with.
        Intent privacy = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyRemindActivity.class.getName(), privacy.getComponent().getClassName());
        nextStarted(splash.get());

        PrivacyRemindActivity consent = Robolectric.buildActivity(PrivacyRemindActivity.class, privacy).setup().get();
        // Agreeing stores the preference and sets RESULT_OK on the consent activity.
        consent.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false));
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());

        // Robolectric does not return results on its own, so the consent result is handed to the
        // splash here.
        shadowOf(splash.get()).receiveResult(privacy, Activity.RESULT_OK, null);
        // The guide is started asynchronously after the result, so the test waits until the splash
        // has started something.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertEquals(GuideActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
    }

    /** 不同意 ends the app; 同意 on the next start starts push and speech in this process at once. */
    @Test
    public void disagreeEndsAppAgreeStartsSpeechAtOnce() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent privacy = nextStarted(splash);
        PrivacyRemindActivity consent = Robolectric.buildActivity(PrivacyRemindActivity.class, privacy).setup().get();
        // Disagreeing finishes the consent screen and the splash alike.
        consent.findViewById(R.id.btn_privacy_disagree).performClick();
        assertTrue(consent.isFinishing());
        assertTrue(splash.isFinishing());
        // After half a second nothing further has been started and consent is still unset.
        settle(500);
        assertNull(nextStarted(splash));
        assertFalse(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false));

        // A new start asks for consent again because nothing was stored.
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        consent = Robolectric.buildActivity(PrivacyRemindActivity.class, nextStarted(splash)).setup().get();
        consent.findViewById(R.id.btn_privacy_agree).performClick();
        // A non-empty push registration id right after agreeing shows push started without a
        // restart.
        assertFalse(JPushInterface.getRegistrationID(consent).isEmpty());

        // speech input on an H5 page: the page starts it, the test is the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page is a web app (301, "社保查询") with the audio and storage permissions already
        // granted, so starting speech is not blocked by a permission request.
        ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("icityBean",
                WebviewActivityTest.app(301, "社保查询", "https://city-portal.example/s.html", 2, "0"))).setup();
        NewBridgeWebview web = page.get().findViewById(R.id.bridge_web);
        // The page is marked loaded before the test sends the bridge message that asks the speech
        // SDK to start.
        Page.loaded(web);
        Page.sends(web, "{\"type\":\"iflySDK\",\"data\":{\"type\":\"start\"}}");
        // The test acts as the microphone by calling the recognizer callback directly with one
        // word and the last-result flag set.
        page.get().onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"社保\"}]}]}"), true);
        // The recognized text is read only after the page has been paused and stopped.
        page.pause().stop();
        assertEquals("社保", Page.last(web).getJSONObject("data").getString("resultStr"));
    }

    /** A link of a city page (jmshlj://) without an app id opens the main screen with that page. */
    @Test
    public void deepLinkWithoutIdOpensItsPage() {
        // Stored consent and buildLocal stand for a completed first start, so the splash goes
        // straight on to its target.
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.1", true);
        SpHelper.getInstance().writeToPreferences("buildLocal", 287);
        // The data parameter is URL-encoded JSON of type web with a url and a title but no id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jmshlj://open?data=" + Uri.encode(
                "{\"type\":\"web\",\"url\":\"https://city-portal.example/s.html\",\"title\":\"t\"}")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the page as an "icityBean" whose goto URL is the link's url.
        assertEquals("https://city-portal.example/s.html", ((IcityBean) main.getParcelableExtra("icityBean")).getGotoUrl());
    }
}
