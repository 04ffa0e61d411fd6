package com.caldanor.icity.news.contract;

import io.reactivex.Observable;

/**
 * Contract of a news item's detail: its content and the user's favourite mark.
 */
public interface NewsDetailContract {

    interface NewsDeatailDataSource {
        Observable<String> doCollectionFromNet(int newsId, String newType);

        Observable<String> cancelCollectionFromNet(int newsId, String newType);

        Observable<String> getNewsDataFromNet(int newsId, String type);
    }
}
