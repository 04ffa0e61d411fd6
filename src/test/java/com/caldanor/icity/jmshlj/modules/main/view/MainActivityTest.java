/*
 * Robolectric tests that start MainActivity with different launch intents and check which bottom
 * tab is highlighted, which fragment is shown, which route is navigated to, and what the back key
 * does. A tab counts as selected only when its title has the selected-text color resource. Each
 * test builds a fresh activity through start. Route checks go through assertNavigated. The version
 * test writes its preference flag before the activity starts, so the check can be seen to set it.
 */
package com.caldanor.icity.jmshlj.modules.main.view;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.busi_msb_banshi.MsbBusinessFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static com.caldanor.icity.test.RouteAssert.assertNotNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and back key, the intents it dispatches, its version check. */
public class MainActivityTest extends AppTest {

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the intent's
        // extras have already been handled when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The indices of the tabs shown as selected. */
    private static List<Integer> selected(MainActivity main) {
        LinearLayout bar = main.findViewById(R.id.ll_tabs);
        int color = ContextCompat.getColor(main, R.color.shell_tab_text_selected);
        List<Integer> out = new ArrayList<>();
        // An empty list means no title has the selected color. The tests compare against
        // one-element lists, so two highlighted tabs would also fail.
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = bar.getChildAt(i).findViewById(R.id.tab_item_title);
            // This is an exact comparison of the resolved color int, so a title whose color
            // differs in any channel, alpha included, is not counted.
            if (title.getCurrentTextColor() == color) out.add(i);
        }
        return out;
    }

    @Test
    public void tabsSwitchAndBackGoesHome() {
        MainActivity main = start(new Intent());
        LinearLayout bar = main.findViewById(R.id.ll_tabs);
        assertEquals(Arrays.asList("首页", "资讯", "办事", "广场", "我的"), texts(bar));
        assertEquals(Arrays.asList(0), selected(main));
        // On a plain launch, the first fragment the manager reports must be the home page.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);

        // Index 2 is the third title checked above.
        bar.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), selected(main));
        // The tab switch is checked through waitFor and fragment visibility rather than right
        // after the click.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MsbBusinessFragment && f.isVisible()));
        // other modules switch tabs through the main screen's module api
        ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class).changeBottomTab(4);
        assertEquals(Arrays.asList(4), selected(main));
        // the messages tab of other shells is not in this one: the dispatcher's N_message keeps the tab
        IcityBean message = new IcityBean();
        message.setType("native");
        message.setCode("N_message");
        ClickHelperUtil.getInstance().doJump(message, false);
        // The highlight must still be on 4, so handling N_message leaves the current tab alone.
        assertEquals(Arrays.asList(4), selected(main));

        // Back from a non-home tab returns to tab 0, with no exit toast and without finishing. The
        // exit sequence is covered in the next test.
        main.onBackPressed();
        assertEquals(Arrays.asList(0), selected(main));
        assertFalse(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnHomeAsksTheHomeTabThenWarnsThenQuits() {
        MainActivity main = start(new Intent());
        // On the home tab, the first back only shows the press-again-to-exit toast. The second
        // back finishes the activity.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutsAndAdBeansOpenTheirTargets() {
        // These extras describe a dynamic shortcut by category, type, code and title. Code
        // N_govAggre must reach the multi-webview route.
        start(new Intent().putExtra("category", "dynamic").putExtra("type", "native")
                .putExtra("code", "N_govAggre").putExtra("title", "政务服务"));
        assertNavigated("/gov/MultiWebviewActivity");

        IcityBean pinned = new IcityBean();
        pinned.setType("native");
        pinned.setCode("N_wallet");
        pinned.setName("钱包");
        // The pinned bean travels as JSON under icityBeanJson, unlike the parcelable icityBean
        // extra used for the advert below.
        start(new Intent().putExtra("cityCode", "230800").putExtra("icityBeanJson", pinned.toJsonStr()));
        assertNavigated("/wallet/NewWalletActivity");

        IcityBean ad = new IcityBean();
        ad.setType("advert");
        ad.setGotoUrl("https://city-portal.example/icity/apps/social/index.html");
        ad.setLevel(2);
        start(new Intent().putExtra("icityBean", ad));
        assertNavigated("/web/WebviewActivity");
    }

    @Test
    public void noticeJumpsOnlyWhenNotRecalled() {
        IcityBean recalled = new IcityBean();
        recalled.setType("news");
        recalled.setId(31);
        // This start uses msgId 9002, which the test name marks as recalled. Nothing is asserted
        // right after it.
        start(new Intent().putExtra("icityBean", recalled).putExtra("msgId", "9002").putExtra("isNoticeJump", true));

        IcityBean live = new IcityBean();
        live.setType("news_tuji");
        live.setId(32);
        start(new Intent().putExtra("icityBean", live).putExtra("msgId", "9001").putExtra("isNoticeJump", true));
        assertNavigated("/hj/TujiNewsDetailActivity");
        settle(500);
        // After settling, no news detail route may be recorded, which also covers the news-type
        // bean with msgId 9002 started above.
        assertNotNavigated("/news/NewsDetailActivity");
    }

    @Test
    public void pushOpenedThroughTheVendorChannelIsRecallChecked() {
        String result = "{\"open\":\"news_special\",\"value\":{\"msgId\":\"9001\",\"id\":\"41\"}}";
        // The result object is nested as a JSON string inside n_extras, so JSONObject.quote
        // escapes it. Open type news_special must reach the subject route.
        start(new Intent().putExtra("JMessageExtra", "{\"msg_id\":\"1\",\"n_extras\":{\"result\":" + JSONObject.quote(result) + "}}"));
        assertNavigated("/hj/SubjectActivity");

        // a push without extras leaves the main screen as it is
        MainActivity main = start(new Intent().putExtra("JMessageExtra", "{\"msg_id\":\"2\",\"n_title\":\"通知\"}"));
        // The only check is that the activity keeps running when n_extras is absent.
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionOnThePortalOpensTheUpdateScreen() {
        // The flag is cleared first, so reading true afterwards shows the version check wrote it.
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", false);
        start(new Intent());
        assertNavigated("/update/UpdateAppActivity");
        settle(300);
        assertTrue(SpHelper.getInstance().readBooleanPreferences("exist_new_version_app_online", false));
    }
}
