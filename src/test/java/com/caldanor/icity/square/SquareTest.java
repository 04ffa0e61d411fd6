/*
 * Tests the square screen as a main-screen tab, as its own activity and as NewTypeSquareActivity.
 * Helpers find rows and app names by text and by walking visible views, read the selected category
 * from colours, send a pull-down as raw touch events and sign a customer in; EditMyAppsTest and
 * OauthTest reuse some of them. The first test takes the tab from logged out to logged in through
 * category scrolling, refresh, search and opening an app; the second fills the disk cache online
 * and then loads the square with no network; the third checks how NewTypeSquareActivity reacts to
 * a login. logOut resets the user and the token after each test.
 */
package com.caldanor.icity.square;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.square.view.SquareActivity;
import com.caldanor.icity.square.view.SquareFragment;
import com.caldanor.icity.square.view.ytsquare.NewTypeSquareActivity;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square tab, logged out then in: my apps, the category bars, search, refresh, open an app;
 * offline from the cache; the same screen as NewTypeSquareActivity.
 */
public class SquareTest extends AppTest {

    public static void login(int custId) throws Exception {
        // Passes LoginUtil a login answer built from custId, for 1001 with the token
        // seed-token-1001, so the test needs no login screen.
        LoginUtil.getInstance().doLogin(new JSONObject("{\"code\":\"0000\",\"data\":{\"custId\":" + custId
                + ",\"access_token\":\"seed-token-" + custId + "\"}}"), false, "");
    }

    /** The names of the apps shown by the grids under view. */
    public static List<String> appNames(View view) {
        List<String> names = new java.util.ArrayList<>();
        collect(view, names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        // A view that is not visible prunes its whole subtree, so names inside invisible or gone
        // layouts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Names are gathered depth-first, which keeps their order stable enough to compare as
        // lists.
        if (view.getId() == R.id.text_view_name) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }

    /** The row of the grid (a category header or an app) showing text. */
    public static View row(RecyclerView grid, String text) {
        // Only attached children are searched, so the row must be laid out; the first match wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) return grid.getChildAt(i);
        }
        throw new AssertionError(text + " not in the grid");
    }

    static int screenY(View view) {
        // getLocationOnScreen fills x then y, and only y is used.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The index of the selected category of a bar (dark text, underline shown). */
    static int selected(LinearLayout bar) {
        int found = -1;
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            // An item counts as selected when its text is #333333; its underline, child 1, must
            // then be visible and otherwise not, or the assertion fails.
            boolean on = ((TextView) item.getChildAt(0)).getCurrentTextColor() == Color.parseColor("#333333");
            assertEquals(on, item.getChildAt(1).getVisibility() == View.VISIBLE);
            if (on) found = i;
        }
        // Returns -1 when no item is selected; if several are, the last one wins.
        return found;
    }

    static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        // A down at y 5, moves to 30 and 200 and an up at 300, all at x 100 and 20 ms apart: a
        // 295-pixel downward drag.
        int[] ys = {5, 30, 200, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Each event is recycled after dispatch, since MotionEvent.obtain takes events from a
            // pool.
            e.recycle();
        }
    }

    /** The fragment of a tab of the main screen, once the tab is tapped. */
    public static Fragment tab(ActivityController<MainActivity> main, int index, Class<? extends Fragment> type) {
        LinearLayout bar = main.get().findViewById(com.caldanor.icity.jmshlj.R.id.ll_tabs);
        bar.getChildAt(index).performClick();
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                // Only a visible fragment of the type counts, so one left hidden by an earlier tab
                // is skipped.
                if (type.isInstance(f) && f.isVisible()) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @After
    public void logOut() {
        // the user and the token are kept in singletons: the next test starts as a new guest
        SpHelper.getInstance().refreshUserInfo(new UserInfoBean());
        ICityHttpOperation.getInstance().setAccessToken("");
    }

    @Test
    public void squareTabShowsCategoriesThenMyAppsOnLoginAndOpensApps() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 3 of the bottom bar opens the square tab.
        View square = tab(controller, 3, SquareFragment.class).getView();
        RecyclerView grid = square.findViewById(R.id.recycler_view_application_newtype);
        waitFor(() -> grid.getChildCount() > 0);
        // Logged out, the my-apps block stays gone.
        assertEquals(View.GONE, square.findViewById(R.id.apps_layout).getVisibility());
        LinearLayout bar = square.findViewById(R.id.ll_modulename_rotate);
        LinearLayout pinned = square.findViewById(R.id.ll_modulename_topfix);
        assertEquals(asList("热门服务", "政务办事", "生活缴费", "交通出行"), texts(bar));

        // A category tapped in the scrolling bar comes up to the navigation line (under the title
        // and the bar, which is now pinned) and is selected in both bars.
        bar.getChildAt(2).performClick();
        settle(200);
        View pinnedLayout = square.findViewById(R.id.modulename_topfix_layout);
        assertEquals(View.VISIBLE, pinnedLayout.getVisibility());
        // The navigation line is the pinned bar's bottom on screen plus the status bar height, and
        // the tapped header must sit exactly on it.
        int line = screenY(pinnedLayout) + pinnedLayout.getHeight() + DeviceUtil.getStatusBarHeight(square.getContext());
        assertEquals(line, screenY(row(grid, "生活缴费")));
        assertEquals(2, selected(bar));
        assertEquals(2, selected(pinned));
        // Tapped in the pinned bar, the first category scrolls back to the top.
        pinned.getChildAt(0).performClick();
        settle(200);
        // Tapping the first category in the pinned bar scrolls the content back to 0.
        assertEquals(0, square.findViewById(R.id.nested_scroll_view_content_newtype).getScrollY());
        assertEquals(0, selected(bar));

        // Logging in shows the user's apps.
        login(1001);
        View myApps = square.findViewById(R.id.apps_viewpager);
        // Customer 1001 has two saved apps, which appear once the login is processed.
        waitFor(() -> appNames(myApps).size() == 2);
        assertEquals(asList("社保查询", "户籍办理"), appNames(myApps));

        // Pulled down, the square is loaded again.
        synchronized (portal.store) {
            // Three ids are put in under the lock, so the reload after the pull should show three
            // apps; they are removed again so later tests see the default list.
            portal.store.user(1001).put("squareApps", new java.util.ArrayList<>(asList(3101, 3201, 3301)));
        }
        pull(square.findViewById(R.id.swipe_refresh_layout_square_newtype));
        waitFor(() -> appNames(myApps).size() == 3);
        synchronized (portal.store) {
            portal.store.user(1001).remove("squareApps");
        }

        // Search opens the search page; an app opens through the dispatcher as a web app.
        square.findViewById(R.id.main_search_newtype).requestFocus();
        // Focusing the search box routes to the search page rather than letting the user type in
        // place.
        settle(200);
        assertNavigated("/isearch/IcitySearchActivity");
        row(grid, "水费缴纳").findViewById(R.id.relative_layout_item).performClick();
        settle(200);
        assertNavigated("/web/WebviewActivity");
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineTheSquareComesFromTheCache() {
        ActivityController<SquareActivity> online = Robolectric.buildActivity(SquareActivity.class).setup();
        RecyclerView grid = online.get().findViewById(R.id.recycler_view_application_newtype);
        // The cache key is the request URL followed by city code 230800; waiting for it makes sure
        // the offline open has data.
        waitFor(() -> grid.getChildCount() > 0 && DiskLruCacheHelper.hasCache(
                "https://api.city.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0230800"));
        online.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SquareActivity> offline = Robolectric.buildActivity(SquareActivity.class).setup();
        LinearLayout bar = offline.get().findViewById(R.id.ll_modulename_rotate);
        // Offline, the four category bars still come from the cache and the failure view stays
        // hidden.
        waitFor(() -> bar.getChildCount() == 4);
        assertEquals(View.GONE, offline.get().findViewById(R.id.web_fail_view_ll).getVisibility());
        offline.pause().stop().destroy();
    }

    @Test
    public void newTypeSquareShowsMyAppsOnLogin() throws Exception {
        ActivityController<NewTypeSquareActivity> controller = Robolectric.buildActivity(NewTypeSquareActivity.class).setup();
        Activity square = controller.get();
        RecyclerView grid = square.findViewById(R.id.recycler_view_application_newtype);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(View.GONE, square.findViewById(R.id.apps_layout).getVisibility());
        login(1001);
        View myApps = square.findViewById(R.id.apps_viewpager);
        waitFor(() -> appNames(myApps).size() == 2);
        // The my-apps block, gone before login, is visible once the apps arrive.
        assertEquals(View.VISIBLE, square.findViewById(R.id.apps_layout).getVisibility());
        controller.pause().stop().destroy();
    }
}
