/*
 * Tests the my-apps editor on the square for customer 1002, whose saved list is removed first so
 * the screen starts with no apps. It adds three apps, deletes one, moves one to the top and
 * confirms, then checks that the portal kept their ids in the new order. The square is reopened to
 * check that the saved apps load, that a cancelled edit is rolled back, and that a fifth app is
 * refused with a toast while the saved list stays as confirmed. Each open is kept in controller so
 * that close can tear it down and reset the signed-in user.
 */
package com.caldanor.icity.square;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.square.view.SquareActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.caldanor.icity.square.SquareTest.appNames;
import static com.caldanor.icity.square.SquareTest.login;
import static com.caldanor.icity.square.SquareTest.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Editing my apps: add, delete, move to top, confirm (kept by the stand-in), cancel, quota. */
public class EditMyAppsTest extends AppTest {

    /**
     * The latest square opened; close destroys it at the end of the test, even if the test failed
     * first.
     */
    private ActivityController<SquareActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        // the user and the token are kept in singletons: the next test starts as a new guest
        SpHelper.getInstance().refreshUserInfo(new UserInfoBean());
        ICityHttpOperation.getInstance().setAccessToken("");
    }

    private Activity open() {
        controller = Robolectric.buildActivity(SquareActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view_application_newtype);
        waitFor(() -> grid.getChildCount() > 0);
        return controller.get();
    }

    private static List<Object> saved() {
        // Reads under the store's lock and returns a copy, so later portal-side changes don't
        // alter the list being asserted.
        synchronized (portal.store) {
            return new ArrayList<>((List<?>) portal.store.user(1002).get("squareApps"));
        }
    }

    /** The tile of a collected app in the my-apps pager. */
    private static View tile(Activity square, String name) {
        ArrayList<View> names = new ArrayList<>();
        square.findViewById(R.id.apps_viewpager).findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        // The label's parent is taken as the tile; the first match is used, so each name must
        // appear only once on the pager.
        return (View) names.get(0).getParent();
    }

    private static void edit(Activity square) {
        square.findViewById(R.id.title_edit_btn).performClick();
        // Each action is followed by a settle, so the next tap reads views that are already
        // redrawn.
        settle(200);
    }

    private static void add(Activity square, String name) {
        RecyclerView grid = square.findViewById(R.id.recycler_view_application_newtype);
        row(grid, name).findViewById(R.id.image_view_add).performClick();
        settle(300);
    }

    @Test
    public void editAddsDeletesMovesAndConfirmsWithinQuota() throws Exception {
        synchronized (portal.store) {
            // Removed under the lock so this user starts with no saved apps and the no-app layout
            // shows.
            portal.store.user(1002).remove("squareApps");
        }
        login(1002);
        Activity square = open();
        View myApps = square.findViewById(R.id.apps_viewpager);
        assertEquals(View.VISIBLE, square.findViewById(R.id.no_app_layout).getVisibility());

        edit(square);
        add(square, "社保查询");
        add(square, "水费缴纳");
        add(square, "公交查询");
        assertEquals(asList("社保查询", "水费缴纳", "公交查询"), appNames(myApps));
        // On a collected tile in edit mode, image_view_add removes the app, here 社保查询.
        tile(square, "社保查询").findViewById(R.id.image_view_add).performClick();
        settle(300);
        // Moving 公交查询 to the top gives the order 公交查询, 水费缴纳.
        tile(square, "公交查询").findViewById(R.id.image_view_top).performClick();
        settle(300);
        assertEquals(asList("公交查询", "水费缴纳"), appNames(myApps));
        square.findViewById(R.id.text_view_ok_newtype).performClick();
        waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved ids follow the shown order: 3401 for 公交查询, then 3301 for 水费缴纳.
        assertEquals(asList(3401, 3301), saved());
        controller.pause().stop().destroy();

        // Shown again on the next open; a cancelled edit changes nothing; the fifth app is refused.
        square = open();
        View reopened = square.findViewById(R.id.apps_viewpager);
        waitFor(() -> appNames(reopened).size() == 2);
        assertEquals(asList("公交查询", "水费缴纳"), appNames(reopened));
        edit(square);
        add(square, "火车票");
        // Cancel restores the last confirmed list, dropping 火车票.
        square.findViewById(R.id.text_view_cancel_newtype).performClick();
        waitFor(() -> appNames(reopened).equals(asList("公交查询", "水费缴纳")));
        edit(square);
        add(square, "火车票");
        add(square, "电费缴纳");
        // This add would make a fifth app, so it is refused with the toast and the pager keeps
        // four.
        add(square, "户籍办理");
        assertEquals("最多收藏4个应用", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("公交查询", "水费缴纳", "火车票", "电费缴纳"), appNames(reopened));
        // Nothing was confirmed, so the portal still holds the two saved ids.
        assertEquals(asList(3401, 3301), saved());
    }
}
