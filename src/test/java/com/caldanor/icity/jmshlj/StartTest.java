package com.caldanor.icity.jmshlj;

import android.app.Activity;
import android.content.Intent;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.jmshlj.modules.guide.GuideActivity;
import com.caldanor.icity.jmshlj.modules.privacy.PrivacyRemindActivity;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1: the first start asks for the privacy consent, then shows the guide. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsConsentThenGuide() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent privacy = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyRemindActivity.class.getName(), privacy.getComponent().getClassName());
        nextStarted(splash.get());

        PrivacyRemindActivity consent = Robolectric.buildActivity(PrivacyRemindActivity.class, privacy).setup().get();
        consent.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false));
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());

        shadowOf(splash.get()).receiveResult(privacy, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertEquals(GuideActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
    }
}
