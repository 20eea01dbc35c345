/*
 * No-op schema callback that LinkageManager starts with, so creating or upgrading through it
 * touches no tables until a callback such as DbSchemaHelper is registered.
 */
package com.zaltatro.mobile.linkage.impl;

import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.mobile.linkage.DbSchemaCallback;

/**
 * 默认的空实现
 */
public class DefaultDbSchemaCallback implements DbSchemaCallback {

    @Override
    public void createTables(SQLiteDatabase db) {
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
