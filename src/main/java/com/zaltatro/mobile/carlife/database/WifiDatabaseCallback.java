/*
 * Creates the ImageTableDao and DriveImageDao tables on a new database and upgrades the first
 * one's table when the old version is below 5.
 */
package com.zaltatro.mobile.carlife.database;

import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.mobile.carlife.dao.DriveImageDao;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.linkage.DbTableCallback;

public class WifiDatabaseCallback implements DbTableCallback {

    @Override
    public void createTables(SQLiteDatabase db) {
        ImageTableDao.createTable(db);
        DriveImageDao.createTable(db);
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is never read: going from 3 to 6 adds missing columns and then refreshes the
        // cache, 5 to 6 does nothing.
        if (oldVersion < 5) {
            ImageTableDao imageTableDao = ImageTableDao.fromDatabase(db);
            imageTableDao.addMissingColumns();
            imageTableDao.refreshOldVersionCache();
        }
    }
}
