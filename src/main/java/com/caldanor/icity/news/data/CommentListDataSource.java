/*
 * Singleton source for the comment list screen. It fetches a page of comments for a news item and
 * all replies under a root comment, and it posts praise and delete actions for a single comment.
 * Each call is a POST with a header, retried once, that returns the raw response text.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.config.NewsConfig;
import com.caldanor.icity.news.contract.CommentListContract;

import io.reactivex.Observable;

public class CommentListDataSource implements CommentListContract.ICommentListDataSource {

    private static final CommentListDataSource instance = new CommentListDataSource();

    public static CommentListDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getCommnetListFromNet(String id, int page) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("newsId", id);
        // The page number is sent as decimal text, and the page size is fixed at 12 per request.
        map.put("page", page + "");
        map.put("limit", "12");
        return builder.url(NewsConfig.COMMENTS_FOR_NES).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> getAllReplyFromNet(String id) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // Keyed by the root comment id rather than a news id, and no page or limit is sent with
        // this request.
        map.put("rootCommentId", id);
        return builder.url(NewsConfig.SHOW_ALL_REPLAY_COMMENTS).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> doPraiseFromNet(int id) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The integer id is sent as text, so 42 becomes "42". Praise and delete send this same
        // single field and differ only in their endpoint.
        map.put("commentId", id + "");
        return builder.url(NewsConfig.PRAISE).isHaveHeader(true).params(map).post().retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> doDeleteFromNet(int id) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("commentId", id + "");
        return builder.url(NewsConfig.DELETE_COMMENTS).isHaveHeader(true).post().params(map).retryWhenFailed(true).maxRetryTimes(1).execute();
    }
}
