/*
 * Tests the H5 screen of a city app: opening it through ClickHelperUtil and its route, the page
 * load with the user's token, bridge replies and speech input, putting a home-tab app on the
 * desktop, the invite page and the web fragment. The static helpers app, login and open build the
 * app record, log the seed user in and start the screen; BridgeTest uses them in its setup. A
 * screen is started by taking the intent the navigation left in Robolectric's queue and building
 * the activity from it.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.busiweb.WebviewFragment;
import com.caldanor.icity.busiweb.view.InviteWebView;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONObject;

import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app of the city opened from the dispatcher in the H5 screen. */
public class WebviewActivityTest extends AppTest {

    /**
     * Builds an app record of type "app" with isShowTopTitle "1"; the fragment test sets "0" on
     * its own record.
     */
    public static IcityBean app(int id, String name, String url, int level, String isShare) {
        IcityBean bean = new IcityBean();
        bean.setId(id);
        bean.setType("app");
        bean.setName(name);
        bean.setGotoUrl(url);
        bean.setLevel(level);
        bean.setIsShare(isShare);
        bean.isShowTopTitle = "1";
        return bean;
    }

    /** Opens the bean through ClickHelperUtil and starts the screen it asked for. */
    public static WebviewActivity open(IcityBean bean) throws Exception {
        // The navigation only queues an intent: assertNavigated waits for it, then setup runs the
        // screen through create, start and resume.
        ClickHelperUtil.doJumpWebNoResult(bean);
        Intent intent = RouteAssert.assertNavigated("/web/WebviewActivity");
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    public static void login() throws Exception {
        // The token here is the one the page load must send as its access_token header, and the
        // phone is the one reqdata answers carry.
        LoginUtil.getInstance().doLogin(new JSONObject("{\"data\":{\"access_token\":\"seed-token-1001\",\"custId\":1001,"
                + "\"statue\":2,\"phoneNum\":\"13800000001\",\"nickName\":\"小张\",\"realName\":\"张明\"}}"), false, "");
    }

    @Test
    public void loadsPageWithTokenAnswersPageAndSpeech() throws Exception {
        login();
        WebviewActivity activity = open(app(301, "社保查询", "https://city-portal.example/icity/apps/social/index.html", 2, "1"));
        NewBridgeWebview web = activity.findViewById(R.id.bridge_web);
        assertEquals("https://city-portal.example/icity/apps/social/index.html", shadowOf(web).getLastLoadedUrl());
        // The token goes with the load as an extra HTTP header, not in the URL.
        assertEquals("seed-token-1001", shadowOf(web).getLastAdditionalHttpHeaders().get("access_token"));
        assertEquals("社保查询", ((TextView) activity.findViewById(R.id.tv_common_title)).getText().toString());
        // The record's isShare of "1" shows the share icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_isShare).getVisibility());

        Page.loaded(web);
        // After loading, the app's last message to the page is "common", carrying the current
        // access token.
        JSONObject common = Page.last(web);
        assertEquals("common", common.getString("type"));
        assertEquals(ICityHttpOperation.getInstance().getAccessToken(), common.getJSONObject("data").getString("token"));

        Page.sends(web, "{\"type\":\"webtitle\",\"data\":{\"title\":\"我的社保\"}}");
        assertEquals("我的社保", ((TextView) activity.findViewById(R.id.tv_common_title)).getText().toString());

        // speech input: the SDK starts after consent; the test is the microphone
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.1", true);
        BaseApplication.getInstance().initDelayWorkThread();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page.sends(web, "{\"type\":\"iflySDK\",\"data\":{\"type\":\"start\"}}");
        // the SDK's order: the end of speech, then the last result
        activity.onEndOfSpeech();
        activity.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"社保\"}]},{\"cw\":[{\"w\":\"查询\"}]}]}"), true);
        JSONObject speech = Page.last(web);
        assertEquals("iflySDK", speech.getString("type"));
        assertEquals("社保查询", speech.getJSONObject("data").getString("resultStr"));

        // Back on the page's screen finishes it with RESULT_PROTOCOL_CANCLE as the result code.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(WebviewActivity.RESULT_PROTOCOL_CANCLE, shadowOf(activity).getResultCode());
    }

    /** An app of the home tab put on the desktop from the menu, with its name and icon from the portal. */
    @Test
    public void homeAppGoesOnTheDesktop() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first fragment of the main screen is taken as the home tab.
        HomePageFragment home = (HomePageFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // Its content gets a second child once the portal's data comes back; that child holds the
        // hot-service list.
        waitFor(() -> home.getContentView().getChildCount() > 1);
        ViewGroup hot = home.getContentView().getChildAt(1).findViewById(R.id.home_module_hot_service_recycler);
        // Clicking the first hot service navigates to the web screen, built from the queued
        // intent.
        hot.getChildAt(0).performClick();
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                RouteAssert.assertNavigated("/web/WebviewActivity")).setup().get();
        activity.findViewById(R.id.iv_menu).performClick();
        // The menu is opened first, since the shortcut item belongs to it.
        activity.findViewById(R.id.webview_add_shortcut).performClick();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // The pinned shortcut is awaited, and its label must be the app's name from the portal.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        assertEquals("社保查询", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        // The main screen is driven through pause, stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    /** The invite page adds its record link; the web fragment hosts a page with the bridge. */
    @Test
    public void invitePageAndWebFragment() throws Exception {
        login();
        // Built directly from an intent with the record extra, without a navigation.
        ActivityController<WebviewActivity> host = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("icityBean", app(301, "社保查询", "https://city-portal.example/s.html", 2, "0"))).setup();
        // The invite message's data is a plain URL string, not an object.
        Page.sends((NewBridgeWebview) host.get().findViewById(R.id.bridge_web),
                "{\"type\":\"invite\",\"data\":\"https://city-portal.example/icity/apps/invite/index.html\"}");
        Intent intent = RouteAssert.assertNavigated("/web/InviteWebView");
        InviteWebView invite = Robolectric.buildActivity(InviteWebView.class, intent).setup().get();
        TextView record = invite.findViewById(R.id.comment_header_righttitle);
        // The invite screen's header shows the record link 邀请记录.
        assertEquals("邀请记录", record.getText().toString());
        record.performClick();
        // Clicking the record link opens the web screen for the invitation record page.
        IcityBean recordPage = RouteAssert.assertNavigated("/web/WebviewActivity").getParcelableExtra("icityBean");
        assertEquals("https://portal.example/icity/apps/invitationFriends/invitationRecord.html", recordPage.getGotoUrl());

        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        IcityBean news = app(0, "要闻", "https://news.example/h5-news/list.html", 2, "0");
        // The news record asks for no top title.
        news.isShowTopTitle = "0";
        args.putParcelable("icityBean", news);
        fragment.setArguments(args);
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's views at once, so its bridge web view exists on the
        // next line.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NewBridgeWebview web = fragment.getBridgeWebView();
        assertEquals("https://news.example/h5-news/list.html", shadowOf(web).getLastLoadedUrl());
        Page.loaded(web);
        JSONObject info = Page.last(web);
        assertEquals("common", info.getString("type"));
        // reqdata of type phone must answer with the phone from login.
        Page.sends(web, "{\"type\":\"reqdata\",\"data\":{\"type\":\"phone\"}}");
        assertEquals("13800000001", Page.last(web).getJSONObject("data").getString("phone"));
    }
}
