/*
 * Stores cities in the SQLite table city_info, each row keeping an ad code, a name and its
 * province's ad code. Every instance creates the table if needed as soon as it is built, either
 * from a Context through the shared SqliteDbHelper or from a database it is handed, and then works
 * only on that database. insert is an upsert keyed on ad code that goes through exists and then
 * update or a plain insert. query and the two delete methods read or remove rows by province ad
 * code or by row id. The DbCallback methods create the same table on schema creation or on upgrade
 * from below version 6.
 */
package com.zaltatro.mobile.business.mine.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.map.model.CityInfo;
import com.zaltatro.mobile.map.model.ProvinceInfo;
import com.zaltatro.mobile.storage.db.DbCallback;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;

import java.util.ArrayList;
import java.util.List;

public class CityTableDao implements DbCallback {
    private static final String TAG = "ProvinceTableDao";
    //表名
    public static final String TABLE_NAME = "city_info";
    //表的列
    public static final String COLUMN_ID = "id";
    /**
     * Key that exists and update match on; the table has no unique constraint, so insert's exists
     * check is what keeps one row per ad code.
     */
    public static final String COLUMN_AD_CODE = "adCode";
    //城市名称
    public static final String COLUMN_NAME = "name";
    //所属省份
    public static final String COLUMN_PROVINCE_AD_CODE = "provinceAdCode";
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
                    COLUMN_PROVINCE_AD_CODE + " TEXT, " +
                    COLUMN_EXT1 + " TEXT, " +
                    COLUMN_EXT2 + " TEXT, " +
                    COLUMN_EXT3 + " TEXT)";
    /**
     * The one database every method uses; after close() any further call here fails, as does any
     * other DAO built on the same object through fromDatabase.
     */
    private SQLiteDatabase db;

    /**
     * Passes the application context to the helper singleton and asks for the writable database,
     * because the same handle serves both reads and writes.
     */
    public static CityTableDao fromContext(Context context){
        SqliteDbHelper helper = SqliteDbHelper.getInstance(context.getApplicationContext());
        return new CityTableDao(helper.getWritableDatabase());
    }

    public static CityTableDao fromDatabase(SQLiteDatabase sqLiteDatabase){
        return new CityTableDao(sqLiteDatabase);
    }

    /**
     * A null database is ignored, and a failing CREATE is only printed, so callers carry on
     * without the table; IF NOT EXISTS makes repeated calls leave existing rows alone.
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
     * Runs the CREATE statement on every construction, so each new DAO costs one statement even
     * when the table already exists.
     */
    public CityTableDao(SQLiteDatabase sqLiteDatabase){
        db = sqLiteDatabase;
        createTable(db);
    }

    /**
     * Returns the new row id when no row has this ad code. Otherwise it returns how many rows
     * update changed. A null info gives 0, and db.insert gives -1 on failure. Example: inserting
     * ad code A twice keeps one row, and the second call returns 1. The values built here serve
     * only the insert branch.
     */
    public long insert(CityInfo info){
        long result = 0;
        if(info != null ){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_AD_CODE, info.getAdCode());
            contentValues.put(COLUMN_PROVINCE_AD_CODE, info.getProvinceAdCode());
            contentValues.put(COLUMN_NAME, info.getCityName());

            // The ad code must be non-null here, since Android rejects null bind arguments in the
            // query exists runs.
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
     * Rewrites every row whose ad code equals the info's, all of them if several share it, and
     * returns the count changed.
     */
    private int update(CityInfo info){
        if(info != null ){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_AD_CODE, info.getAdCode());
            contentValues.put(COLUMN_NAME, info.getCityName());
            contentValues.put(COLUMN_PROVINCE_AD_CODE, info.getProvinceAdCode());
            return db.update(TABLE_NAME, contentValues, COLUMN_AD_CODE + "=?",
                    new String[]{String.valueOf(info.getAdCode())});
        }
        return 0;
    }


    /**
     * Removes every city whose province ad code equals the province's ad code and returns how many
     * went; province_info is not touched.
     */
    public int delete(ProvinceInfo info){
        if(info != null){
            return db.delete(TABLE_NAME, COLUMN_PROVINCE_AD_CODE+"=?", new String[]{String.valueOf(info.getAdCode())});
        }
        return 0;
    }

    /**
     * Matches the autoincrement id column; a null or empty id deletes nothing and returns 0.
     */
    public int delete(String id){
        if(!TextUtils.isEmpty(id)){
            return db.delete(TABLE_NAME, COLUMN_ID+"=?", new String[]{id});
        }
        return 0;
    }

    /**
     * Empties the table but keeps it, so later inserts need no further createTable.
     */
    public void deleteAll(){
        if(db != null){
            db.delete(TABLE_NAME, null, null);
        }
    }

    /**
     * True when at least one row has the ad code; only that column is fetched because only a row's
     * presence counts. A null info throws.
     */
    public boolean exists(CityInfo info){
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
     * A null or empty ad code drops the WHERE clause and returns every city; otherwise only that
     * province's cities. Rows come in no set order, and the list is never null, just empty when
     * nothing matches.
     */
    public List<CityInfo> query(String adCode){
        String [] selectionArgs = null;
        String selection = null;
        if(!TextUtils.isEmpty(adCode)){
            selectionArgs = new String [] { adCode };
            selection = COLUMN_PROVINCE_AD_CODE + "=?";
        }
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_AD_CODE, COLUMN_NAME, COLUMN_PROVINCE_AD_CODE},
                selection,
                selectionArgs,
                null,
                null,
                null);
        List<CityInfo> list = new ArrayList<>();
        if(cursor != null){
            if(cursor.moveToFirst()){
                // An exception on one row ends the loop, and the list keeps the cities read before
                // it.
                try{
                   do {
                       cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                       String ad = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AD_CODE));
                       String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
                       String parentAD = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PROVINCE_AD_CODE));
                       CityInfo info = new CityInfo();
                       info.setAdCode(ad);
                       info.setCityName(name);
                       info.setProvinceAdCode(parentAD);
                       list.add(info);
                   }while (cursor.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Closed whether or not any row was read, so an empty result does not leave the cursor
            // open.
            cursor.close();
        }
        return list;
    }
    /**
     * Closes the shared handle, so this DAO and any other using the same database cannot query
     * afterwards; failures are only printed.
     */
    public void close(){
        try{
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called with the helper's database at schema creation; null is ignored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if(db == null){
            return;
        }
        createTable(db);
    }

    /**
     * A database older than version 6 gets the table; IF NOT EXISTS keeps existing rows, and
     * version 6 and later change nothing here.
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
}
