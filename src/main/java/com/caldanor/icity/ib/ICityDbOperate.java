package com.caldanor.icity.ib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own SQLite database: search history per search type, the apps a logged-in user opened,
 * and the key-value tables web pages keep through the JS bridge ("app_&lt;id&gt;",
 * "core_&lt;name&gt;" and core_data_cache). initDb must run first, at application start.
 */
public class ICityDbOperate {

    private static final String DB_NAME = "icity.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_SEARCH_HISTORY = "search_history";
    private static final String TABLE_APP_HISTORY = "app_history";
    /**
     * The bridge's request cache when the page names no table of its own.
     */
    private static final String TABLE_CORE_CACHE = "core_data_cache";

    private static final ICityDbOperate ourInstance = new ICityDbOperate();

    private SQLiteOpenHelper helper;

    public static ICityDbOperate getInstance() {
        return ourInstance;
    }

    private ICityDbOperate() {
    }

    public void initDb(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY
                        + " (type TEXT NOT NULL, keyword TEXT NOT NULL, time INTEGER NOT NULL,"
                        + " PRIMARY KEY (type, keyword))");
                db.execSQL("CREATE TABLE " + TABLE_APP_HISTORY
                        + " (id INTEGER PRIMARY KEY, time INTEGER NOT NULL)");
                createCoreTable(db, TABLE_CORE_CACHE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Table and column names come from web pages, so they are always quoted.
     */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static void createCoreTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(tableName)
                + " (key TEXT PRIMARY KEY, value TEXT, updateTime TEXT)");
    }

    // ============ 搜索历史 ============

    /**
     * Stores a search term for a search type. A term searched again moves to the front.
     */
    public void insertData(long time, String type, String key) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("keyword", key);
        values.put("time", time);
        db().insertWithOnConflict(TABLE_SEARCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The search terms of one type, newest first, read on an io thread.
     */
    public Observable<List<String>> searchHistoryQuery(String type) {
        return Observable.fromCallable(() -> {
            List<String> keys = new ArrayList<>();
            try (Cursor cursor = db().query(TABLE_SEARCH_HISTORY, new String[]{"keyword"}, "type = ?",
                    new String[]{type}, null, null, "time DESC")) {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(0));
                }
            }
            return keys;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Clears the history of one search type.
     */
    public void deleteData(String type) {
        db().delete(TABLE_SEARCH_HISTORY, "type = ?", new String[]{type});
    }

    // ============ 应用使用记录 ============

    /**
     * Records that the app with this id was opened now; one row per app, holding the latest time.
     */
    public void AppHistoryInsert(int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE_APP_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ============ 网页键值存储 ============

    /**
     * Makes a key-value table (key, value, updateTime) unless it exists.
     */
    public void createTable(String tableName) {
        createCoreTable(db(), tableName);
    }

    /**
     * One column ("value" or "updateTime") of the row with this key, or "" when there is none.
     */
    public String coreQuery(String tableName, String key, String column) {
        try (Cursor cursor = db().query(quote(tableName), new String[]{quote(column)}, "key = ?",
                new String[]{key}, null, null, null)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    public void coreInsertOrUpdateData(String tableName, String key, String value, String updateTime) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("updateTime", updateTime);
        db().insertWithOnConflict(quote(tableName), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void coreDeleteData(String tableName, String key) {
        db().delete(quote(tableName), "key = ?", new String[]{key});
    }

    /**
     * Every row of a key-value table as [{"key","value","updateTime"}], read on an io thread.
     */
    public Observable<JSONArray> quareAllByName(String tableName) {
        return Observable.fromCallable(() -> {
            JSONArray rows = new JSONArray();
            try (Cursor cursor = db().query(quote(tableName), new String[]{"key", "value", "updateTime"},
                    null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    row.put("key", cursor.getString(0));
                    row.put("value", cursor.getString(1));
                    row.put("updateTime", cursor.getString(2));
                    rows.put(row);
                }
            }
            return rows;
        }).subscribeOn(Schedulers.io());
    }
}
