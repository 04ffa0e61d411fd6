/*
 * Hosts the news fragment in a bare activity and drives it end to end. It waits for three tabs and
 * a first page of twelve rows, pushes at the list end to append the last three of fifteen, pulls
 * at the top to reload page one, then taps the first row and checks both the route and the title's
 * new colour.
 */
package com.caldanor.icity.news;

import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.news.view.NewsFragment;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.caldanor.icity.test.Screens;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The news tab takes its tabs from the portal, pages its list, refreshes it and opens a news item. */
public class NewsTabTest extends AppTest {

    @Test
    public void tabsListPagingRefreshAndOpen() {
        ARouter.openDebug();
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow adds the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.news_tab_layout);
        // The tab titles and the list adapter arrive asynchronously; waiting for both keeps the
        // checks below from reading an empty list.
        waitFor(() -> tabs.getTabCount() == 3 && list(host).getAdapter() != null);
        assertEquals("政务要闻", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        RecyclerView list = list(host);
        assertEquals(12, list.getAdapter().getItemCount());

        // Push at the end of the list: page 2 (the last 3 of 15) is appended.
        list.scrollToPosition(11);
        // Lets the scroll finish so the refresh layout sees the list at its end before the drag.
        settle(100);
        Screens.drag(host.findViewById(R.id.news_refresh_layout), 0.9f, 0.1f);
        waitFor(() -> list.getAdapter().getItemCount() == 15);

        // Pull at the top: page 1 replaces the list.
        list.scrollToPosition(0);
        settle(100);
        Screens.drag(host.findViewById(R.id.news_refresh_layout), 0.1f, 0.9f);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_list_item_title);
        assertEquals("医保报销比例调整的通知", title.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        RouteAssert.assertNavigated("/news/NewsDetailActivity");
        // After the click, the opened row's title is drawn in #888888.
        assertEquals(Color.parseColor("#888888"), title.getCurrentTextColor());
    }

    private static RecyclerView list(AppCompatActivity host) {
        return host.findViewById(R.id.recycler_news_list);
    }
}
