/*
 * Starts MainActivity under Robolectric and inspects the home tab, whose content view holds one
 * child per module that produced a view. Each test begins as a guest with an empty token and ends
 * by resetting the cached user and token, since both live in singletons. Login goes through
 * LoginUtil with a canned success answer for user 1001, whose unread count and modules the
 * assertions expect. Tests cover the module layout, the offline cache keyed by city code,
 * pull-to-refresh after a city change, login reload and the route each module opens.
 */
package com.caldanor.busi_home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.jmshlj.core.ShellIcityService;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.message.manager.MessageManager;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main screen, built from the stand-in's modules, and its jumps. */
public class HomePageTest extends AppTest {
    private ActivityController<MainActivity> main;

    @Before
    public void guest() throws Exception {
        // Cleared before each test as well as after, so the first test also starts without a
        // token.
        ICityHttpOperation.getInstance().setAccessToken("");
    }

    @After
    public void close() {
        if (main != null) main.pause().stop().destroy();
        // the user and the token are kept in singletons: the next test starts as a new guest
        SpHelper.getInstance().refreshUserInfo(new UserInfoBean());
        ICityHttpOperation.getInstance().setAccessToken("");
    }

    private HomePageFragment startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab is taken as fragment 0 of the activity's manager, so it must be the first
        // fragment added.
        Fragment home = main.get().getSupportFragmentManager().getFragments().get(0);
        View failed = home.getView().findViewById(R.id.web_fail_view_ll);
        // Loading counts as done when content has more than one child or the failure view shows,
        // so the helper returns on both outcomes and callers check which one happened.
        waitFor(() -> ((HomePageFragment) home).getContentView().getChildCount() > 1 || failed.isShown());
        return (HomePageFragment) home;
    }

    private static void login() throws Exception {
        // Feeds LoginUtil a success answer in the login reply's shape, with code 0000, a token and
        // custId 1001, so the app treats user 1001 as logged in.
        LoginUtil.getInstance().doLogin(new JSONObject("{\"code\":\"0000\",\"data\":{\"access_token\":"
                + "\"seed-token-1001\",\"custId\":1001,\"nickName\":\"小张\",\"statue\":1}}"), false, "test");
    }

    /** The view with this id in the home tab's module n. */
    private static View module(HomePageFragment home, int n, int id) {
        // n is the child index in the content view, so it counts only modules that added a view.
        return home.getContentView().getChildAt(n).findViewById(id);
    }

    @Test
    public void homeTabShowsTheCityModulesInOrderWithTheUnreadDot() throws Exception {
        login();
        HomePageFragment home = startHome();
        ViewGroup content = home.getContentView();
        // notice, hot services, banner, topics, county, footer; the unknown weather module is skipped
        assertEquals(6, content.getChildCount());
        assertTrue(texts(module(home, 0, R.id.home_module_top_notice)).contains("佳木斯市政务服务大厅春节期间办公时间调整"));
        assertEquals(List.of("社保查询", "公积金查询", "不动产登记", "医保服务", "我的二维码", "应用广场", "扫一扫", "更多"),
                texts(module(home, 1, R.id.home_module_hot_service_recycler)));
        // two banners loop with one extra page at each end; the second is an ad
        assertEquals(4, ((ViewPager) module(home, 2, R.id.viewpager_banner)).getAdapter().getCount());
        // The ad label is searched in the whole banner module, not only the current page.
        assertTrue(texts(content.getChildAt(2)).contains("广告"));
        assertEquals(View.VISIBLE, module(home, 3, R.id.home_special_topic_click_all).getVisibility());
        assertEquals(List.of("前进区", "向阳区", "东风区", "郊区", "桦南县", "富锦市"),
                texts(module(home, 4, R.id.home_region_service_container)));
        assertTrue(module(home, 5, R.id.tv_copyright_zh).isShown());

        // user 1001 has one unread message; reading messages posts the new count
        View dot = module(home, 0, R.id.home_module_top_msg_red_point);
        // The dot is awaited rather than asserted, as the count may arrive after the modules are
        // shown.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // Posting a count of 0 must hide the dot; settle gives the update 100 ms to reach the
        // view.
        MessageManager.updateUnReadMsgCount(0);
        settle(100);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void offlineHomeComesFromTheCityCacheElseFailsAndReloads() {
        // first start online: the modules are cached for city 230800
        startHome();
        // The first activity is destroyed before the cache check; the cache key is the home URL
        // with city code 230800 appended.
        main.pause().stop().destroy();
        waitFor(() -> DiskLruCacheHelper.hasCache("https://gov-portal.example/operation/home.v.2.0/getDynamicHome.v.2.0230800"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Offline with a cache for the current city, all six modules are rebuilt from it.
        HomePageFragment cached = startHome();
        assertEquals(6, cached.getContentView().getChildCount());
        main.pause().stop().destroy();

        // another city has nothing cached: the failure view, and reload refused while offline
        SpHelper.getInstance().getUserInfoBean().setCityCode("370100");
        // City 370100 has no cache entry, so offline startHome returns through the failure branch.
        HomePageFragment home = startHome();
        View failed = home.getView().findViewById(R.id.web_fail_view_ll);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // While offline the reload is refused with a toast instead of loading.
        home.getView().findViewById(R.id.web_fail_loadingTv).performClick();
        assertEquals("当前网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());

        // Restoring the saved network info lets the same reload go through; 泉城办 marks city
        // 370100's modules.
        shadowOf(cm).setActiveNetworkInfo(online);
        home.getView().findViewById(R.id.web_fail_loadingTv).performClick();
        waitFor(() -> texts(home.getContentView()).contains("泉城办"));
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void pullToRefreshAndLoginReload() throws Exception {
        HomePageFragment home = startHome();
        View dot = module(home, 0, R.id.home_module_top_msg_red_point);
        // A guest has no unread dot.
        assertEquals(View.GONE, dot.getVisibility());
        // Logging in while the tab is open reloads it, and user 1001's dot appears.
        login();
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // the city changed: a pull shows the new city's modules
        SpHelper.getInstance().getUserInfoBean().setCityCode("370100");
        View pull = home.getView().findViewById(R.id.swipe_refresh_home_page_content);
        long t = SystemClock.uptimeMillis();
        // The touch sequence drags from y 10 to y 600 inside the swipe layout, then lifts, which
        // the test expects to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        waitFor(() -> texts(home.getContentView()).contains("泉城办"));
    }

    @Test
    public void everyModuleOpensWhatItNames() throws Exception {
        login();
        HomePageFragment home = startHome();
        ViewGroup hot = (ViewGroup) module(home, 1, R.id.home_module_hot_service_recycler);
        // Hot service indexes follow the order asserted in the first test: 0 is 社保查询, 7 更多, 5
        // 应用广场, 4 我的二维码.
        hot.getChildAt(0).performClick();
        assertNavigated("/web/WebviewActivity");
        hot.getChildAt(7).performClick();
        assertNavigated("/square/SquareActivity");
        hot.getChildAt(5).performClick();
        assertNavigated("/square/SquareActivity");
        hot.getChildAt(4).performClick();
        assertNavigated("/cert/QRCodeActivity");

        module(home, 0, R.id.home_module_top_search).performClick();
        assertNavigated("/isearch/IcitySearchActivity");
        module(home, 0, R.id.home_module_top_msg).performClick();
        assertNavigated("/msg/MessageActivity");
        // Scan opens the permission reminder route rather than a scanner directly.
        module(home, 0, R.id.home_module_top_scan).performClick();
        assertNavigated("/base/BasePermissionRemindActivity");

        module(home, 3, R.id.home_special_topic_click_all).performClick();
        assertNavigated("/web/WebviewActivity");
        // The county items are nested: the container's child 0, its child 0, then that child's
        // child 0 is the first county.
        ViewGroup county = (ViewGroup) ((ViewGroup) module(home, 4, R.id.home_region_service_container)).getChildAt(0);
        ((ViewGroup) county.getChildAt(0)).getChildAt(0).performClick();
        assertNavigated("/web/WebviewActivity");
    }
}
