/*
 * Singleton source that posts new comments and replies to the add-comment endpoint and returns the
 * response body as an Observable string. Both methods build the same request and differ only in
 * the extra parent id.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.config.NewsConfig;
import com.caldanor.icity.news.contract.CommentContract;

import io.reactivex.Observable;

public class CommentDataSource implements CommentContract.CommentDataSource {

    private static final CommentDataSource instance = new CommentDataSource();

    public static CommentDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> addCommentToNet(String comment, String newsType, String newsId) {
        // A new builder is created for each call, so no request settings carry over between calls.
        // The request is a POST with a header and is retried once on failure.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("objectType", newsType);
        params.put("objectId", newsId);
        params.put("comment", comment);
        return builder.url(NewsConfig.ADD_COMMENT).isHaveHeader(true).post().params(params).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> addReplyCommentToNet(String comment, String objectType, String parentId, String newsId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("objectType", objectType);
        params.put("objectId", newsId);
        params.put("comment", comment);
        // This is the only field added beyond a top-level comment: the parent id goes under
        // "commentId", and the news id still goes under "objectId".
        params.put("commentId", parentId);
        return builder.url(NewsConfig.ADD_COMMENT).isHaveHeader(true).post().params(params).retryWhenFailed(true).maxRetryTimes(1).execute();
    }
}
