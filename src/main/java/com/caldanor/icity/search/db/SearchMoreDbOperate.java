package com.caldanor.icity.search.db;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.news.db.ReadNewsTable;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * The news the user has opened from the news search (id and when), kept in the local database.
 */
public class SearchMoreDbOperate {
    private static final SearchMoreDbOperate instance = new SearchMoreDbOperate();
    private final ReadNewsTable table = new ReadNewsTable("search_news_read");

    public static SearchMoreDbOperate getInstance() {
        return instance;
    }

    private SearchMoreDbOperate() {
    }

    /**
     * The ids of the read news, latest first, read on an io thread.
     */
    public Observable<ArrayList<Integer>> queryIsreadNews() {
        return table.query(BaseApplication.getInstance());
    }

    public void insertOrUpdateData(int newsId, long time) {
        table.insertOrUpdate(BaseApplication.getInstance(), newsId, time);
    }
}
