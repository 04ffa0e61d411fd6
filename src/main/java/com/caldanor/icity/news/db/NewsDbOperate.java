package com.caldanor.icity.news.db;

import com.caldanor.icity.base.app.BaseApplication;

/**
 * The news items the user has read (id and when), kept in the app's local database.
 */
public class NewsDbOperate {
    private static final NewsDbOperate instance = new NewsDbOperate();
    private final ReadNewsTable table = new ReadNewsTable("news_read");

    public static NewsDbOperate getInstance() {
        return instance;
    }

    private NewsDbOperate() {
    }

    public void insertOrUpdateData(int newsId, long time) {
        table.insertOrUpdate(BaseApplication.getInstance(), newsId, time);
    }
}
