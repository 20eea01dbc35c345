/*
 * Schema callback that handles only the search history table: it creates the table, and on a
 * version increase it drops and recreates it.
 */
package com.zaltatro.mobile.linkage;

import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.mobile.storage.db.dao.SearchHistoryDao;

public class DbSchemaHelper implements DbSchemaCallback{
    /**
     * 创建数据库表
     */
    @Override
    public void createTables(SQLiteDatabase db) {
        SearchHistoryDao.createTable(db);
    }

    /**
     * 版本升高时删除并重建表
     */
    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop-then-create discards all stored search history on any increase, for example from 3
        // to 4. An equal or lower version, or a null db, leaves the table as it is.
        if (newVersion > oldVersion) {
            if (db != null) {
                SearchHistoryDao.dropTable(db);
                SearchHistoryDao.createTable(db);
            }
        }
    }
}
