/*
 * Tests the tabbed search screen in the home scope. open waits until the hint shows the first hot
 * word, search types and submits a query, and page finds the fragment of a class that currently
 * has a view, so results are read only from pages the pager has built. The first test takes a
 * query with hits through its tabs and the news tab, takes a query without hits to a single tab
 * with an empty state, then reopens the screen to check and clear the history those two searches
 * left. The second test checks that an over-long query is refused and not saved.
 */
package com.caldanor.icity.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.fragment.SearchFragment;
import com.caldanor.icity.search.view.fragment.SearchNewsFragment;
import com.caldanor.icity.search.view.fragment.SearchResultFragment;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search screen: hot words, results by tab, news tab, open a result, history and its clearing. */
public class IcitySearchTest extends AppTest {

    private static IcitySearchActivity open() {
        IcitySearchActivity screen = Robolectric.buildActivity(IcitySearchActivity.class,
                new Intent().putExtra("type", "home")).setup().get();
        EditText box = screen.findViewById(R.id.main_search);
        // The hint is set once the hot words arrive, so it marks that the screen has loaded.
        waitFor(() -> "医保".equals(String.valueOf(box.getHint())));
        return screen;
    }

    private static void search(IcitySearchActivity screen, String words) {
        EditText box = screen.findViewById(R.id.main_search);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static <T extends Fragment> T page(IcitySearchActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, and the first match wins; null means no page
            // of that type is drawn.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static TabLayout tabs(IcitySearchActivity screen) {
        return screen.findViewById(R.id.tbl_search);
    }

    private static RecyclerView rows(Fragment page) {
        return page.getView().findViewById(R.id.search_result_list);
    }

    @Test
    public void hotWordsResultsByTabNewsOpenAndHistory() {
        ARouter.openDebug();
        IcitySearchActivity screen = open();
        assertEquals("公积金", ((TextView) screen.findViewById(R.id.tv_likes_1)).getText().toString());

        search(screen, "医保");
        // The tabs and the result page both appear only after the query returns, so the test waits
        // for all of them.
        waitFor(() -> tabs(screen) != null && tabs(screen).getTabCount() == 3 && page(screen, SearchResultFragment.class) != null);
        assertEquals("资讯", tabs(screen).getTabAt(2).getText().toString());
        // 热门: the two apps and the two news items about 医保.
        assertEquals(4, rows(page(screen, SearchResultFragment.class)).getAdapter().getItemCount());

        ((ViewPager) screen.findViewById(R.id.vp_search)).setCurrentItem(2);
        // Moving the pager to tab 2 builds the news page, which then loads three rows.
        SearchNewsFragment news = page(screen, SearchNewsFragment.class);
        waitFor(() -> rows(news).getAdapter().getItemCount() == 3);
        RecyclerView newsRows = rows(news);
        // Row 1 is scrolled into view so that it is bound before its view is looked up.
        newsRows.scrollToPosition(1);
        settle(50);
        newsRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.news_list_item).performClick();
        RouteAssert.assertNavigated("/news/NewsDetailActivity");

        search(screen, "火星");
        // A query without hits leaves a single tab, whose page shows the empty view.
        waitFor(() -> tabs(screen) != null && tabs(screen).getTabCount() == 1);
        waitFor(() -> page(screen, SearchResultFragment.class).getView().findViewById(R.id.search_result_empty).getVisibility() == View.VISIBLE);

        // A fresh screen reads back the history written by the two searches above, 医保 and 火星.
        IcitySearchActivity again = open();
        RecyclerView history = again.findViewById(R.id.search_history_rv);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        again.findViewById(R.id.search_history_clear_tv).performClick();
        // Clearing hides the history block and also empties the stored history for the home type.
        assertEquals(View.GONE, again.findViewById(R.id.search_history_ll).getVisibility());
        assertTrue(ICityDbOperate.getInstance().searchHistoryQuery("home").blockingFirst().isEmpty());
    }

    @Test
    public void tooLongKeywordStaysOnDefaultPageAndOutOfHistory() {
        IcitySearchActivity screen = open();
        // Fifty characters is too long, so the toast appears and the query is neither run nor
        // saved.
        search(screen, "医".repeat(50));
        settle(50);
        assertEquals(screen.getString(R.string.search_too_long), ShadowToast.getTextOfLatestToast());
        // No SearchFragment with a view exists after the refused query.
        assertNull(page(screen, SearchFragment.class));
        assertTrue(ICityDbOperate.getInstance().searchHistoryQuery("home").blockingFirst().isEmpty());
    }
}
