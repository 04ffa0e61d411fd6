/*
 * Drives the hall tab of the main screen under Robolectric against the test portal. open() builds
 * and sets up MainActivity, takes tab 2 and waits until the hall's content layout holds four
 * children. Each test then reads those children by index: 0 is the header, 1 the banner, 2 the
 * core tiles and 3 the tabbed lists. The first test checks texts, tab switching and the routes
 * reached from a row, the search box and the scan button. The second lets a first hall fill the
 * disk cache, removes the portal route and opens the hall again.
 */
package com.caldanor.icity.busi_msb_banshi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import portal.Portal;

import static com.caldanor.icity.square.SquareTest.tab;
import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The business hall (the main screen's tab 2): header, banner, tiles, tabbed lists, open a service, search, scan; the
 * last hall from the cache when a load fails.
 */
public class BusinessHallTest extends AppTest {

    /**
     * Controller of the newest main screen, replaced on each open(). A test must destroy it before
     * calling open() again, as the cache test does between its two opens.
     */
    private ActivityController<MainActivity> main;

    /** The hall: tab 2 of the main screen, once its four modules are shown. */
    private MsbBusinessFragment open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MsbBusinessFragment hall = (MsbBusinessFragment) tab(main, 2, MsbBusinessFragment.class);
        ViewGroup content = hall.getView().findViewById(R.id.content_layout);
        // The modules arrive from an asynchronous load. Reading content children before all four
        // exist would fail the getChildAt calls below with a null child.
        waitFor(() -> content.getChildCount() == 4);
        return hall;
    }

    @Test
    public void hallShowsItsModulesAndOpensServices() {
        MsbBusinessFragment hall = open();
        View page = hall.getView();
        ViewGroup content = page.findViewById(R.id.content_layout);
        assertEquals(asList("搜索事项、服务", "我的办件", "预约办事", "办事指南", "好差评"), texts(content.getChildAt(0)));
        ViewPager banner = content.getChildAt(1).findViewById(R.id.viewpager);
        assertEquals(4, banner.getAdapter().getCount());
        // The banner starts on page 1 of its four pages, not on page 0.
        assertEquals(1, banner.getCurrentItem());
        assertEquals(asList("一站式办理"), texts(content.getChildAt(2)));
        assertEquals(3, ((ViewGroup) content.getChildAt(2).findViewById(R.id.core_layout)).getChildCount());

        // The tabbed lists: each tab shows its services; back to the first tab after the last.
        TabLayout tabs = content.getChildAt(3).findViewById(R.id.tab_layout);
        ViewPager lists = content.getChildAt(3).findViewById(R.id.viewpager);
        assertEquals(asList("个人办事", "法人办事", "部门服务"), texts(tabs));
        // Tab 2, then 0, then 2 again. Each switch is checked against the pager after settle(200)
        // lets it scroll. The last select leaves the third list shown, so the text search below
        // looks through that list.
        tabs.getTabAt(2).select();
        settle(200);
        assertEquals(2, lists.getCurrentItem());
        tabs.getTabAt(0).select();
        settle(200);
        assertEquals(0, lists.getCurrentItem());
        tabs.getTabAt(2).select();
        settle(200);
        ArrayList<View> found = new ArrayList<>();
        lists.findViewsWithText(found, "民政局", View.FIND_VIEWS_WITH_TEXT);
        // The match is the name's text view. Its parent is the whole row, whose texts are the name
        // and the item count, and which receives the click.
        View row = (View) found.get(0).getParent();
        assertEquals(asList("民政局", "8个事项"), texts(row));

        // A service opens through the dispatcher; search and scan (after the camera grant) their pages.
        row.performClick();
        assertNavigated("/web/WebviewActivity");
        page.findViewById(R.id.cs_search).performClick();
        assertNavigated("/isearch/IcitySearchActivity");
        page.findViewById(R.id.scan).performClick();
        // The scan button's camera request shows up as a started activity in the shadow. It is
        // taken off the queue here so it is not left among the started activities.
        shadowOf(BaseApplication.getInstance()).getNextStartedActivity(); // the system's permission request
        MainActivity host = main.get();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.CAMERA), asList(request.requestedPermissions));
        // The camera is granted on the application before the result is delivered by hand, so the
        // host sees the grant both in the result array and in the app's permission state.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNavigated("/scan/ScanActivity");
        main.pause().stop().destroy();
    }

    @Test
    public void aFailedLoadShowsTheLastHallFromTheCache() {
        // Serves both as the route removed below and as part of the cache key, which is the host
        // plus this path plus the city code 230800.
        String path = "/officehall/officeHall/getInfo";
        open();
        main.pause().stop().destroy();
        // Waits until the first hall's answer is on disk under that key. Without the wait, the
        // second open could run before the entry exists and find nothing to fall back on.
        waitFor(() -> DiskLruCacheHelper.hasCache("https://officehall.example" + path + "230800"));
        // Removing the handler makes the second load fail. The finally block puts it back even
        // when the assertion fails.
        Portal.Handler hall = portal.routes.remove(path);
        try {
            // The loading-failure text view is absent because the cached hall is shown in its
            // place.
            assertNull(open().getView().findViewById(R.id.web_fail_loadingTv));
            main.pause().stop().destroy();
        } finally {
            portal.routes.put(path, hall);
        }
    }
}
