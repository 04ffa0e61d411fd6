package com.caldanor.icity.news.contract;

import io.reactivex.Observable;

/**
 * Contract of writing comments on a news item.
 */
public interface CommentContract {

    interface CommentDataSource {
        Observable<String> addCommentToNet(String comment, String newsType, String newsId);

        Observable<String> addReplyCommentToNet(String comment, String objectType, String parentId, String newsId);
    }
}
