/*
 * Records read news ids with a time in a named table of the local SQLite database news.db and
 * lists them newest first. All instances share one open helper, built on first use from the
 * application context. Every access first creates the instance's own table if it is absent, so a
 * table needs no setup before its first insert or query. Inserts run on the calling thread, while
 * query waits until it is subscribed and reads on an io thread.
 */
package com.caldanor.icity.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * A table of read news ids (id, time) in the local database "news.db"; the news list and the
 * news search each keep their own table.
 */
public class ReadNewsTable {
    /**
     * Static, so every table shares one helper and one database file.
     */
    private static SQLiteOpenHelper helper;
    private final String table;

    public ReadNewsTable(String table) {
        this.table = table;
    }

    private synchronized SQLiteDatabase db(Context context) {
        synchronized (ReadNewsTable.class) {
            if (helper == null) {
                helper = new SQLiteOpenHelper(context.getApplicationContext(), "news.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The helper's onCreate builds nothing, so each table is created here on every access.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, time INTEGER NOT NULL)");
        return db;
    }

    public void insertOrUpdate(Context context, int id, long time) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time", time);
        // id is the primary key, so a repeat read replaces the row and keeps only the newest time.
        db(context).insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Observable<ArrayList<Integer>> query(Context context) {
        return Observable.fromCallable(() -> {
            ArrayList<Integer> ids = new ArrayList<>();
            try (Cursor cursor = db(context).query(table, new String[]{"id"}, null, null, null, null, "time DESC")) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0));
                }
            }
            return ids;
        }).subscribeOn(Schedulers.io());
    }
}
