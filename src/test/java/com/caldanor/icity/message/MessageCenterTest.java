/*
 * Robolectric tests of MessageActivity for logged-in user 1001 against the portal store. They
 * cover the tabs, paging, opening by type, deleting one and deleting all, the notification
 * reminder, and the unread count. A tab's page is found by matching the ViewPager's children
 * against the adapter's object for that tab, because child order need not follow tab position.
 * Private popups are reached by reflection through field(). Deletions are checked in the user's
 * msgDeleted list. The unread count is checked both through MessageManager's callback and through
 * EventBus MessageEvent type 1000, caught by Badge.
 */
package com.caldanor.icity.message;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.eventbus.MessageEvent;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.message.manager.MessageManager;
import com.caldanor.icity.message.view.MessageActivity;
import com.caldanor.icity.message.view.MessageFragment;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.caldanor.icity.test.Screens;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message center of a logged-in user, and the unread count of the home red dot. */
public class MessageCenterTest extends AppTest {
    @Before
    public void loggedIn() throws Exception {
        // Runs before each test, so the messages and deletions below belong to user 1001 in the
        // portal store.
        Screens.logIn(1001);
        ARouter.openDebug();
    }

    private static MessageActivity open() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Ready means three tabs and an adapter on the first tab's list. list returns null until
        // that page's view exists, hence the null check before getAdapter.
        waitFor(() -> tabs(screen).getTabCount() == 3 && list(screen, 0) != null && list(screen, 0).getAdapter() != null);
        return screen;
    }

    private static TabLayout tabs(MessageActivity screen) {
        return screen.findViewById(R.id.news_tablayout);
    }

    private static RecyclerView list(MessageActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.news_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each child is tested against the object for the tab, because the child index need
            // not equal the tab position.
            if (pager.getAdapter().isViewFromObject(page, pager.getAdapter().instantiateItem(pager, tab))) {
                return page.findViewById(R.id.recycler_news_list);
            }
        }
        // null when the tab's page has no view yet; callers wait past this.
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the runtime class itself. An inherited
        // field throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void typesPagingOpenReminderDeleteOneAndAll() throws Exception {
        NotificationManager nm = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications switched off are what makes the reminder dialog appear below.
        shadowOf(nm).setNotificationsEnabled(false);
        MessageActivity screen = open();
        assertEquals("活动通知", tabs(screen).getTabAt(2).getText().toString());
        RecyclerView system = list(screen, 0);
        assertEquals(10, system.getAdapter().getItemCount());
        // The notification reminder, as notifications are off.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HintTitleDialog));

        // Push for the next page (the last 2 of 12), on the first tab and on the third type.
        system.scrollToPosition(9);
        settle(100);
        Screens.drag(screen.findViewById(R.id.news_refresh_layout), 0.9f, 0.1f);
        // The upward drag loads the next page: the 10 shown plus the last 2 give 12.
        waitFor(() -> system.getAdapter().getItemCount() == 12);
        ((ViewPager) screen.findViewById(R.id.news_viewpager)).setCurrentItem(2);
        // The third type holds a single message, and the drag there is not followed by a check.
        waitFor(() -> list(screen, 2).getAdapter() != null && list(screen, 2).getAdapter().getItemCount() == 1);
        Screens.drag(screen.findViewById(R.id.news_refresh_layout), 0.9f, 0.1f);

        // Open by type: a news message opens the news detail.
        ((ViewPager) screen.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        RecyclerView service = list(screen, 1);
        waitFor(() -> service.getAdapter() != null && service.getAdapter().getItemCount() == 3);
        // Row 1's content view is tapped, not the row itself. This news-type message must open the
        // news detail route.
        service.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_message_content).performClick();
        RouteAssert.assertNavigated("/news/NewsDetailActivity");

        // Delete one (long press, 删除), then delete all of the first type (多选, 全部删除, confirm).
        ((ViewPager) screen.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        // A long press shows the adapter's private popup, and its delete item makes the portal
        // record msgDeleted for the user.
        service.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((PopupWindow) field(service.getAdapter(), "popupWindow")).getContentView().findViewById(R.id.tv_msg_delete).performClick();
        waitFor(() -> portal.store.user(1001).get("msgDeleted") != null);
        ((ViewPager) screen.findViewById(R.id.news_viewpager)).setCurrentItem(0);
        system.scrollToPosition(0);
        settle(100);
        system.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((PopupWindow) field(system.getAdapter(), "popupWindow")).getContentView().findViewById(R.id.tv_msg_multi_select).performClick();
        screen.findViewById(R.id.ll_del_all).performClick();
        settle(1000); // the bottom bar and the confirm popup take one tap a second
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.message_container);
        ((PopupWindow) field(fragment, "deleteConfirmPopupWindow")).getContentView().findViewById(R.id.tv_popup_delete_chosen_confirm).performClick();
        // 13 deletions: the one service message plus all 12 system messages.
        waitFor(() -> ((List<?>) portal.store.user(1001).get("msgDeleted")).size() == 13);

        // Reopened, they stay deleted: no system message, two service messages.
        MessageActivity again = open();
        // After reopening, the system tab is empty and the service tab shows 2 of its original 3.
        assertEquals(0, list(again, 0).getAdapter().getItemCount());
        ((ViewPager) again.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        waitFor(() -> list(again, 1).getAdapter() != null && list(again, 1).getAdapter().getItemCount() == 2);
    }

    @Test
    public void toolMessageOpensItsPageThroughTheContainer() throws Exception {
        MessageActivity screen = open();
        MessageFragment fragment = (MessageFragment) screen.getSupportFragmentManager().findFragmentById(R.id.message_container);
        // openWebView with a data object holding url and title must open the web view route.
        fragment.dispatch2NativeMsg("openWebView", new JSONObject().put("data", new JSONObject()
                .put("url", "https://city-portal.example/icity/apps/fund/index.html").put("title", "公积金查询")));
        RouteAssert.assertNavigated("/web/WebviewActivity");
    }

    public static class Badge {
        final List<String> counts = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event.getType() == 1000) counts.add(event.getMessage());
        }
    }

    @Test
    public void unreadCountDropsAfterReading() {
        // It starts at -1 so a callback reporting 0 can be told apart from no callback at all.
        AtomicInteger count = new AtomicInteger(-1);
        MessageManager.getInstance().getUnreadMessageCount(count::set);
        // 16 messages are unread before the screen is opened.
        waitFor(() -> count.get() == 16);

        Badge badge = new Badge();
        EventBus.getDefault().register(badge);
        try {
            open();
            // Opening the screen must post a count of 0 to the badge.
            waitFor(() -> badge.counts.contains("0"));
        } finally {
            // Unregistering in finally keeps the badge off the shared default bus for later tests.
            EventBus.getDefault().unregister(badge);
        }
        // The first page of system messages was read.
        MessageManager.getInstance().getUnreadMessageCount(count::set);
        // Reading the first page of 10 system messages leaves 16 - 10 = 6 unread.
        waitFor(() -> count.get() == 6);
    }
}
