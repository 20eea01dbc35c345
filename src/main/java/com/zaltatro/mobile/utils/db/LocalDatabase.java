/*
 * Hands out DAOs over the writable database from SqliteDbHelper, always opened through the
 * application context. ImageDao reuses ImageTableDao and adds filtering by the localed flag and an
 * optional reversal of order. StationDao stores each picked station as its JSON text, keyed by POI
 * id, and creates its table whenever it is constructed.
 */
package com.zaltatro.mobile.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ui screens' tables in the app database (SqliteDbHelper): the car unit's media
 * (ImageDao, the car-life table T_IMAGES) and the oil stations picked in the station search
 * (StationDao, SqliteDbHelper.OIL_HISTORY_TABLE, which the helper drops on upgrade).
 */
public final class LocalDatabase {

    private LocalDatabase() {
    }

    /**
     * Nothing is cached here: each call builds a new DAO over the database the helper returns.
     */
    public static ImageDao getImageDao(Context context) {
        return new ImageDao(database(context));
    }

    public static StationDao getStationDao(Context context) {
        return new StationDao(database(context));
    }

    private static SQLiteDatabase database(Context context) {
        return SqliteDbHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * The car unit's media rows, keyed by file path (see ImageTableDao).
     */
    public static class ImageDao extends ImageTableDao {

        ImageDao(SQLiteDatabase database) {
            super(database);
        }

        /**
         * The rows of one media type (ImageEntity.IMAGE_IMAGE or IMAGE_VIDEO) whose LOCALED is
         * localed (ImageEntity.LOCALED_YES: downloaded to the phone), by date, newest first when
         * newestFirst.
         */
        public List<ImageEntity> query(int type, int localed, boolean newestFirst) {
            List<ImageEntity> list = new ArrayList<>();
            // Rows come in ImageTableDao's order and are filtered in memory rather than in SQL;
            // newestFirst only reverses that order.
            for (ImageEntity entity : query(type, 0)) {
                if (entity.getLocaled() == localed) {
                    list.add(entity);
                }
            }
            if (newestFirst) {
                Collections.reverse(list);
            }
            return list;
        }
    }

    /**
     * Stations picked in the oil station search, one row per POI id, the last saved first.
     */
    public static class StationDao {

        private static final String TABLE_NAME = SqliteDbHelper.OIL_HISTORY_TABLE;
        private static final String COLUMN_ID = "ID";
        private static final String COLUMN_POIID = "POIID";
        private static final String COLUMN_ENTITY = "ENTITY";

        private final SQLiteDatabase db;

        StationDao(SQLiteDatabase db) {
            this.db = db;
            // CREATE IF NOT EXISTS runs on every construction, so after the helper drops the
            // table, it is rebuilt the next time a StationDao is made.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_POIID + " TEXT NOT NULL UNIQUE, "
                    + COLUMN_ENTITY + " TEXT NOT NULL)");
        }

        public List<OilStationData> queryAll() {
            List<OilStationData> stations = new ArrayList<>();
            // Sorted by ID, descending. AUTOINCREMENT ids only grow, so the latest insert,
            // including one that replaced an older row, comes first.
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ENTITY}, null, null, null, null,
                    COLUMN_ID + " desc");
            try {
                while (cursor.moveToNext()) {
                    // Rows for which GsonUtil returns null are skipped, so one unreadable row does
                    // not spoil the whole list.
                    OilStationData station = GsonUtil.fromJson(cursor.getString(0), OilStationData.class);
                    if (station != null) {
                        stations.add(station);
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if parsing throws.
                cursor.close();
            }
            return stations;
        }

        /**
         * The station needs its POI id (OilSearchActivity saves only those). Saving a station
         * again replaces its row, which moves it to the front.
         */
        public void save(OilStationData station) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_POIID, station.getPoiId());
            values.put(COLUMN_ENTITY, GsonUtil.getGson().toJson(station));
            // CONFLICT_REPLACE deletes the row that has the same POIID, which the UNIQUE
            // constraint catches, and inserts a new row with a fresh ID. That fresh ID is why
            // queryAll lists a re-saved station first.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
