package com.caldanor.icity.news.contract;

import io.reactivex.Observable;

/**
 * Contract of a news item's comment list: pages of comments, the replies of one, praise, delete.
 */
public interface CommentListContract {

    interface ICommentListDataSource {
        Observable<String> getCommnetListFromNet(String id, int page);

        Observable<String> getAllReplyFromNet(String id);

        Observable<String> doPraiseFromNet(int id);

        Observable<String> doDeleteFromNet(int id);
    }
}
