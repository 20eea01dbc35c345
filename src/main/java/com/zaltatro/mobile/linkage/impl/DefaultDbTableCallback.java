/*
 * No-op table callback that LinkageManager starts with; both methods ignore the database and the
 * version numbers.
 */
package com.zaltatro.mobile.linkage.impl;

import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.mobile.linkage.DbTableCallback;

public class DefaultDbTableCallback implements DbTableCallback {

    @Override
    public void createTables(SQLiteDatabase db) {
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
