/*
 * Opens the gov service fragment in a host activity, clicks two header buttons and checks the
 * toast each shows, then checks that the banner gallery moves one page after five seconds of
 * main-looper time and that the dot indicator follows.
 */
package com.talvotra.gov_service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gov service fragment: its header buttons answer, its banner gallery turns with its dots. */
public class GovServiceTest extends AppTest {

    /** Whether dot i is the filled one. */
    private static boolean current(ViewGroup dots, int i) {
        // Each dot's background must be a GradientDrawable; a white fill marks the current dot.
        GradientDrawable dot = (GradientDrawable) dots.getChildAt(i).getBackground();
        return dot.getColor().getDefaultColor() == Color.WHITE;
    }

    @Test
    public void headerButtonsAnswerAndGalleryTurns() {
        // The route string in the extra picks the fragment the host shows.
        Intent intent = new Intent(BaseApplication.getInstance(), FragmentHostActivity.class)
                .putExtra(FragmentHostActivity.EXTRA_FRAGMENT, "/gov/GovServiceFragment");
        // setup() runs the activity through resume, so the fragment's views exist before
        // findViewById.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        host.findViewById(R.id.gov_serv_scanner).performClick();
        assertEquals("扫描", ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.gov_serv_ask).performClick();
        assertEquals("gov_serv_ask", ShadowToast.getTextOfLatestToast());

        ViewPager gallery = host.findViewById(R.id.gov_serv_gallery_view);
        ViewGroup dots = host.findViewById(R.id.gov_serv_gallery_indicator);
        assertEquals(4, dots.getChildCount());
        int first = gallery.getCurrentItem();
        // Pages map to dots modulo 4, so a gallery starting at page 8 lights dot 0.
        assertTrue(current(dots, first % 4));
        // Running five seconds of delayed main-looper tasks must turn the gallery exactly one
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(first + 1, gallery.getCurrentItem());
        assertTrue(current(dots, (first + 1) % 4));
    }
}
