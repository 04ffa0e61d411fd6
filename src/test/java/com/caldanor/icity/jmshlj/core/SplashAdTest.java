package com.caldanor.icity.jmshlj.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.jmshlj.modules.splash.model.AdImageBean;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's service (MainActivity calls getAd once bound)
 * downloads the city's splash ads, and the next start shows the ad with its countdown; tapping the countdown opens the main screen.
 */
public class SplashAdTest extends AppTest {

    @Test
    public void adDownloadedByServiceShowsAtNextStart() {
        // The first start is done: consent given, guide seen.
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.1", true);
        SpHelper.getInstance().writeToPreferences("buildLocal", 287);
        // What the main screen does once bound to its service.
        Robolectric.setupService(ShellIcityService.class).getAd();
        waitFor(() -> !SpHelper.getInstance().readStringPreference(ShellIcityService.KEY_SPLASH_AD).isEmpty());
        List<AdImageBean> ads = JSON.parseArray(SpHelper.getInstance().readStringPreference(ShellIcityService.KEY_SPLASH_AD), AdImageBean.class);
        assertEquals(1, ads.size());
        assertEquals(501, ads.get(0).id);
        assertTrue(new File(ads.get(0).getAdImagePath()).length() > 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TextView countdown = splash.findViewById(R.id.text_ad_time);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().toString().contains("跳过"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_ad).getVisibility());

        countdown.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
