/*
 * Pair of hooks that SqliteDbHelper calls when it creates or upgrades the database.
 */
package com.zaltatro.mobile.storage.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * db表状态
 */
public interface DbCallback {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
