/*
 * Stores provinces in the SQLite table province_info, keyed by ad code for upserts, and loads them
 * back either alone or each with its cities. Construction, from a Context through the shared
 * SqliteDbHelper or from a given database, creates the table if missing, and all methods then use
 * that one database. insert checks exists, then updates or inserts. Both load methods run their
 * query inside a Runnable given to ThreadUtils.execute and hand the finished list to a
 * ProvinceListener. loadProvincesWithCities asks CityTableDao, on the same database, for each
 * province's cities, linking the two tables only through the province ad code.
 */
package com.zaltatro.mobile.business.mine.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.mobile.map.model.CityInfo;
import com.zaltatro.mobile.map.model.ProvinceInfo;
import com.zaltatro.mobile.storage.db.DbCallback;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ProvinceTableDao implements DbCallback {
    private static final String TAG = "ProvinceTableDao";
    //表名
    public static final String TABLE_NAME = "province_info";
    //表的列
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AD_CODE = "adCode";
    //省份名称
    public static final String COLUMN_NAME = "name";
    //扩展1
    public static final String COLUMN_EXT1 = "EXT1";
    //扩展2
    public static final String COLUMN_EXT2 = "EXT2";
    //扩展3
    public static final String COLUMN_EXT3 = "EXT3";
    //建表语句
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" +
                        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_AD_CODE + " TEXT, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_EXT1 + " TEXT, " +
                        COLUMN_EXT2 + " TEXT, " +
                        COLUMN_EXT3 + " TEXT)";
    /**
     * Shared by every method and by the CityTableDao instances the city load builds; close() ends
     * use for all of them.
     */
    private SQLiteDatabase db;

    /**
     * Uses the application context for the helper singleton and the writable database, since
     * inserts and reads share the handle.
     */
    public static ProvinceTableDao fromContext(Context context){
        SqliteDbHelper helper = SqliteDbHelper.getInstance(context.getApplicationContext());
        return new ProvinceTableDao(helper.getWritableDatabase());
    }

    public static ProvinceTableDao fromDatabase(SQLiteDatabase sqLiteDatabase){
        return new ProvinceTableDao(sqLiteDatabase);
    }

    /**
     * A null database is ignored, and a SQLException is only printed; IF NOT EXISTS makes repeated
     * calls leave rows in place.
     */
    public static void createTable(SQLiteDatabase db){
        if(db == null){
            return;
        }
        try{
            db.execSQL(CREATE_TABLE_SQL);
        }catch ( SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Issues the CREATE statement on each construction, even when the table is already there.
     */
    public ProvinceTableDao(SQLiteDatabase sqLiteDatabase){
        db = sqLiteDatabase;
        createTable(db);
    }

    /**
     * Upsert on ad code: returns the new row id, or the number of rows updated (1 for a single
     * match), 0 for a null info, and -1 when db.insert fails. Example: inserting the same province
     * twice leaves one row, and the second call returns 1.
     */
    public long insert(ProvinceInfo info){
        long result = 0;
        if(info != null ){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_AD_CODE, info.getAdCode());
            contentValues.put(COLUMN_NAME, info.getProvince());

            // exists binds the ad code directly, and Android rejects a null bind argument, so a
            // province needs a non-null ad code here.
            if(exists(info)){
                result = update(info);
                if(result <= 0 ){
                    SimpleLog.error(TAG, " update errors.");
                }
            }else{
                result = db.insert(TABLE_NAME, null, contentValues);
                if(result <= 0 ){
                    SimpleLog.error(TAG, " insert errors.");
                }
            }
        }
        return result;
    }

    /**
     * Changes every row sharing the ad code, not just one, and returns how many changed.
     */
    private int update(ProvinceInfo info){
        if(info != null ){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_AD_CODE, info.getAdCode());
            contentValues.put(COLUMN_NAME, info.getProvince());
            return db.update(TABLE_NAME, contentValues, COLUMN_AD_CODE + "=?", new String[]{String.valueOf(info.getAdCode())});
        }
        return 0;
    }


    /**
     * Removes only the province rows with this ad code; its cities in city_info stay unless
     * CityTableDao.delete is given the same province.
     */
    public int delete(ProvinceInfo info){
        if(info != null){
            return db.delete(TABLE_NAME, COLUMN_AD_CODE+"=?", new String[]{String.valueOf(info.getAdCode())});
        }
        return 0;
    }

    /**
     * Deletes by autoincrement id; a null or empty id deletes nothing and returns 0.
     */
    public int delete(String id){
        if(!TextUtils.isEmpty(id)){
            return db.delete(TABLE_NAME, COLUMN_ID+"=?", new String[]{id});
        }
        return 0;
    }

    /**
     * Empties the table but keeps it in place for later inserts.
     */
    public void deleteAll(){
        if(db != null){
            db.delete(TABLE_NAME, null, null);
        }
    }

    /**
     * True when any row has the ad code; only that column is fetched. A null info throws.
     */
    public boolean exists(ProvinceInfo info){
        boolean exist = false;
        Cursor cursor = db.query(TABLE_NAME,
                                    new String[]{COLUMN_AD_CODE},
                                    COLUMN_AD_CODE + "= ?",
                                    new String[]{info.getAdCode()},
                                    null,
                                    null,
                                    null);
        if(cursor != null){
            exist = cursor.moveToFirst();
            cursor.close();
        }
        return exist;
    }

    /**
     * The listener is called from inside the Runnable, on whatever thread ThreadUtils.execute runs
     * it on. Cost is one province query plus one city query per province: with 3 provinces that is
     * 4 queries, and each CityTableDao built on the way also reruns its CREATE statement.
     */
    public void loadProvincesWithCities(ProvinceListener listener){
         ThreadUtils.execute(new Runnable() {
             @Override
             public void run() {
                 Cursor cursor = db.query(TABLE_NAME,
                         new String[]{COLUMN_ID, COLUMN_AD_CODE, COLUMN_NAME},
                         null,
                         null,
                         null,
                         null,
                         null);
                 List<ProvinceInfo> list = new ArrayList<>();
                 if(cursor != null){
                     if(cursor.moveToFirst()){
                         // An exception on any row ends the loop; the listener still receives the
                         // provinces read before it.
                         try{
                             do {
                                 int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                                 String ad = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AD_CODE));
                                 String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
                                 ProvinceInfo info = new ProvinceInfo();
                                 info.setId(id);
                                 info.setAdCode(ad);
                                 info.setProvince(name);
                                 // A province row with a null or empty ad code gets every city,
                                 // because CityTableDao.query drops its filter in that case.
                                 List<CityInfo> cities = CityTableDao.fromDatabase(db).query(ad);
                                 info.setCities(cities);
                                 list.add(info);
                             }while (cursor.moveToNext());
                         }catch (Exception e){
                             e.printStackTrace();
                         }
                     }
                     cursor.close();
                 }
                 // With a null listener the query still runs and the list is dropped; the list
                 // passed on is never null, only empty when the table is.
                 if(listener != null){
                     listener.onLoaded(list);
                 }
             }
         });
    }

    /**
     * Same load as loadProvincesWithCities with cities left unset, so one query in total whatever
     * the row count.
     */
    public void loadProvinces(ProvinceListener listener){
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = db.query(TABLE_NAME,
                        new String[]{COLUMN_ID, COLUMN_AD_CODE, COLUMN_NAME},
                        null,
                        null,
                        null,
                        null,
                        null);
                List<ProvinceInfo> list = new ArrayList<>();
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        try{
                            do {
                                int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                                String ad = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AD_CODE));
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
                                ProvinceInfo info = new ProvinceInfo();
                                info.setId(id);
                                info.setAdCode(ad);
                                info.setProvince(name);
                                list.add(info);
                            }while (cursor.moveToNext());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
                if(listener != null){
                    listener.onLoaded(list);
                }
            }
        });
    }

    /**
     * Closes the database shared with any other DAO built on it; failures are only printed.
     */
    public void close(){
        try{
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs at schema creation with the helper's database; null is ignored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if(db == null){
            return;
        }
        SimpleLog.debug(TAG, "create table province_info");
        createTable(db);
    }

    /**
     * Only databases older than version 6 get the table created; existing rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if(db == null){
            return;
        }
        if (oldVersion < 6) {
            createTable(db);
        }
    }

    /**
     * Receives each load's result once, from the Runnable that built it.
     */
    public interface ProvinceListener{
        void onLoaded(List<ProvinceInfo> list);
    }
}
