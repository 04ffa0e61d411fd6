/*
 * Runs the news data sources one after another against the test portal, after a login before each
 * test, and reads each answer as the JSON text of the first item its Observable emits. The steps
 * share portal-side state and must stay in order: the favourite is added before it is cancelled,
 * and the comment created first supplies the id that the reply, praise, lookup and delete calls
 * reuse.
 */
package com.caldanor.icity.news;

import com.caldanor.icity.news.data.CommentDataSource;
import com.caldanor.icity.news.data.CommentListDataSource;
import com.caldanor.icity.news.data.NewsDeatailDataSource;
import com.caldanor.icity.news.data.NewsPageDataSource;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The news data sources fetch from the portal: types and pages, detail and favourite, comments. */
public class NewsDataSourcesTest extends AppTest {
    @Before
    public void loggedIn() throws Exception {
        // Signs in as customer 1001 before each test, so the favourite and comment calls below act
        // for that user.
        Screens.logIn(1001);
    }

    private static JSONObject answer(Observable<String> call) throws Exception {
        // Blocks for the first emission and parses it; a call that fails or completes empty throws
        // here and fails the test.
        return new JSONObject(call.blockingFirst());
    }

    @Test
    public void eachSourceAnswersFromThePortal() throws Exception {
        NewsPageDataSource pages = NewsPageDataSource.getInstance();
        assertEquals("便民生活", answer(pages.getNewsPageFromNet()).getJSONObject("data").getJSONArray("result")
                .getJSONObject(1).getString("name"));
        // The second page of the gov list is its last one: three items and hasNextPage false.
        JSONObject page2 = answer(pages.getNewsListFromNet(0, 2, "gov")).getJSONObject("data");
        assertEquals(3, page2.getJSONArray("items").length());
        assertFalse(page2.getBoolean("hasNextPage"));

        NewsDeatailDataSource detail = NewsDeatailDataSource.getInstance();
        assertEquals("医保报销比例调整的通知", answer(detail.getNewsDataFromNet(5001, "gov")).getJSONObject("data").getString("title"));
        assertEquals("0000", answer(detail.doCollectionFromNet(5001, "gov")).getString("code"));
        assertEquals("0000", answer(detail.cancelCollectionFromNet(5001, "gov")).getString("code"));
        // Cancelling the same favourite a second time answers 0003 instead of 0000, since nothing
        // is left to cancel.
        assertEquals("0003", answer(detail.cancelCollectionFromNet(5001, "gov")).getString("code"));

        // The new comment's id feeds the reply, the reply lookup, the praise and the delete below.
        int id = answer(CommentDataSource.getInstance().addCommentToNet("说得好", "news", "5001")).getJSONObject("data").getInt("id");
        answer(CommentDataSource.getInstance().addReplyCommentToNet("同意", "news", String.valueOf(id), "5001"));
        CommentListDataSource comments = CommentListDataSource.getInstance();
        JSONObject first = answer(comments.getCommnetListFromNet("5001", 1)).getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals("说得好", first.getString("comment"));
        // A replyCount of 1 shows the reply above was attached to this comment.
        assertEquals(1, first.getInt("replyCount"));
        assertEquals("同意", answer(comments.getAllReplyFromNet(String.valueOf(id))).getJSONArray("data").getJSONObject(0).getString("comment"));
        assertEquals(1, answer(comments.doPraiseFromNet(id)).getJSONObject("data").getInt("praiseCount"));
        assertEquals("0000", answer(comments.doDeleteFromNet(id)).getString("code"));
        // After the delete, page 1 of the item's comments is empty.
        assertEquals(0, answer(comments.getCommnetListFromNet("5001", 1)).getJSONObject("data").getJSONArray("items").length());
    }
}
