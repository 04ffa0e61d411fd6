/*
 * Opens the Mine tab by routing to /mine/MineFragment and adding the fragment to a plain
 * AppCompatActivity, so the tab runs without the main screen. The logged-in test checks the header
 * name, the two module views, the per-city cache entry, the medal popup and a function's route;
 * the logged-out test checks the login prompt and that tapping it starts the login screen.
 */
package com.caldanor.comp_user_center;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.mine.MineFragment;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.test.RouteAssert;
import com.caldanor.icity.test.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab logged in and out: header, the city's modules (cached per city), medal, a function opened. */
public class MineTest extends UserCenterTest {

    private static AppCompatActivity openTab() {
        Fragment tab = (Fragment) ARouter.getInstance().build("/mine/MineFragment").navigation();
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow adds the tab at once, so its views exist when openTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    @Test
    public void loggedInHeaderModulesMedalAndAFunction() throws Exception {
        Screens.logIn(1001);
        AppCompatActivity host = openTab();
        TextView name = host.findViewById(R.id.text_view_user_name);
        ViewGroup content = host.findViewById(R.id.mine_content);
        // Name and module count are awaited in one condition, since both depend on answers.
        waitFor(() -> "小张".equals(name.getText().toString()) && content.getChildCount() == 2);
        // the empty "NumberHome" module adds no view; the city's modules are cached under its code
        assertTrue(DiskLruCacheHelper.hasCache("https://service.example/icityapp/mine/getDynamicMine.v.2.0230800"));
        // The Mine API is expected to be registered once the tab is up.
        assertNotNull(ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMineApi.class));

        host.findViewById(R.id.image_view_medal).performClick();
        settle(100);
        // The medal popup is read as the application's latest popup window.
        PopupWindow medal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(medal.isShowing());
        assertNotNull(withText(medal.getContentView(), "创世勋章"));

        RecyclerView functions = (RecyclerView) content.getChildAt(0).findViewById(R.id.recycler_mine_self_info);
        // The first module lists three functions; position 0 opens the safe center.
        assertEquals(3, functions.getAdapter().getItemCount());
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();
        RouteAssert.assertNavigated("/user/SafeCenterActivity");
    }

    @Test
    public void loggedOutHeaderOpensTheLogin() {
        AppCompatActivity host = openTab();
        ViewGroup content = host.findViewById(R.id.mine_content);
        waitFor(() -> content.getChildCount() == 2);
        TextView name = host.findViewById(R.id.text_view_user_name);
        assertEquals("立即登录", name.getText().toString());
        // A guest shows no real-name flag.
        assertEquals(View.GONE, host.findViewById(R.id.iv_realname_flag).getVisibility());
        name.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
    }
}
