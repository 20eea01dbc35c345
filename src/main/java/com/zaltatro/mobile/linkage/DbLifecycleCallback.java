/*
 * Contract for creating tables in an SQLiteDatabase and upgrading them between schema version
 * numbers; the schema, table and linkage callbacks all extend it.
 */
package com.zaltatro.mobile.linkage;

import android.database.sqlite.SQLiteDatabase;

 public interface DbLifecycleCallback {

    /**
     * 创建数据库表
     */
    void createTables(SQLiteDatabase db);

    /**
     * 更新数据库表
     */
    void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
}
