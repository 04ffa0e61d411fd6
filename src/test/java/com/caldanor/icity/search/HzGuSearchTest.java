/*
 * Drives the grouped search screen in the home scope. The first test waits for five hot words,
 * types a query in two steps and submits it from the keyboard, then follows the news group through
 * both directions of the publish-time sort and opens its top item. The second test seeds nineteen
 * history words and expands the folded history to show all of them. The helpers reach into group 1
 * of the outer list for its nested news rows.
 */
package com.caldanor.icity.search;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.view.HzGuSearchActivity;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The grouped search: hot words, type-ahead, grouped results, time sorting both ways, open. */
public class HzGuSearchTest extends AppTest {

    @Test
    public void typeAheadGroupsTimeSortingAndOpen() {
        ARouter.openDebug();
        HzGuSearchActivity screen = Robolectric.buildActivity(HzGuSearchActivity.class,
                new Intent().putExtra("type", "home")).setup().get();
        RecyclerView hot = screen.findViewById(R.id.search_recommend_rv);
        waitFor(() -> hot.getAdapter().getItemCount() == 5);

        EditText box = screen.findViewById(R.id.main_search);
        // Two edits mimic typing, giving the type-ahead a partial word and then the full word
        // before the search is submitted.
        box.setText("医");
        box.setText("医保");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView groups = screen.findViewById(R.id.search_result_neimenggu);
        // The query yields two groups, and the news group sits at position 1.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        assertEquals("医保报销比例调整的通知", firstNews(groups));

        TabLayout order = screen.findViewById(R.id.tablayout_search_title);
        // The first selection of the time tab puts 医保电子凭证全面启用 first; selecting it again reverses
        // the order.
        order.getTabAt(1).select();
        settle(50);
        assertEquals("医保电子凭证全面启用", firstNews(groups));
        order.getTabAt(1).select();
        settle(50);
        assertEquals("医保报销比例调整的通知", firstNews(groups));
        // After the second selection, the tab label ends with the arrow for the current direction.
        assertEquals("按发布时间⬇", ((TextView) order.getTabAt(1).getCustomView().findViewById(R.id.tv_tab)).getText().toString());

        newsRows(groups).findViewHolderForAdapterPosition(0).itemView.performClick();
        RouteAssert.assertNavigated("/news/NewsDetailActivity");
    }

    @Test
    public void nineteenHistoryWordsExpandToAll() {
        for (int i = 1; i <= 19; i++) {
            ICityDbOperate.getInstance().insertData(i, "home", "词" + i);
        }
        HzGuSearchActivity screen = Robolectric.buildActivity(HzGuSearchActivity.class,
                new Intent().putExtra("type", "home")).setup().get();
        RecyclerView history = screen.findViewById(R.id.search_history_rv);
        // Folded, the history shows five words plus a show-more item at position 5.
        waitFor(() -> history.getAdapter().getItemCount() == 6 && history.findViewHolderForAdapterPosition(5) != null);
        history.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.history_item_show).performClick();
        // Expanded, it holds nineteen words and a collapse item at 19; scrolling binds the last
        // rows so their holders can be looked up.
        history.scrollToPosition(19);
        settle(50);
        assertEquals(20, history.getAdapter().getItemCount());
        // 词1, the first word inserted, sits at position 18, so the newest word comes first.
        assertEquals("词1", ((TextView) history.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.history_item_name)).getText().toString());
        assertEquals("收起", ((TextView) history.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.history_item_show)).getText().toString());
    }

    private static RecyclerView newsRows(RecyclerView groups) {
        // Works only while group 1 is laid out: findViewHolderForAdapterPosition returns null for
        // a position that is not bound.
        return groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_result_inner);
    }

    private static String firstNews(RecyclerView groups) {
        RecyclerView rows = newsRows(groups);
        return ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_name)).getText().toString();
    }
}
