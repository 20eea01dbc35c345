/*
 * Keeps drive image and video records in the SQLite table T_DRIVE_IMAGE, matched for upserts and
 * entity deletes by the NAME column, which holds the entity's URL. Each instance wraps one
 * SQLiteDatabase, either from the shared SqliteDbHelper or passed in, and its constructor runs
 * CREATE TABLE IF NOT EXISTS before any other call can reach the table. insert checks exists first
 * and then updates matching rows or adds a new one, while query returns rows of one type,
 * optionally narrowed by video type, ordered by DATE.
 */
package com.zaltatro.mobile.carlife.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.carlife.model.DriveImageEntity;
import com.zaltatro.mobile.storage.db.DbCallback;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾驶图片数据表
 */
@SuppressWarnings("unused")
public class DriveImageDao implements DbCallback {
    /**
     * Column names shared by CREATE_TABLE_SQL and every statement here; since creation uses IF NOT
     * EXISTS, a change only reaches tables created afterwards.
     */
    public static final String TABLE_NAME = "T_DRIVE_IMAGE";
    public static final String COL_ID = "ID";
    public static final String COL_NAME = "NAME";
    public static final String COL_EXT_NAME = "EXT_NAME";
    public static final String COL_TYPE = "TYPE";
    public static final String COL_LOCALED = "LOCALED";
    public static final String COL_DATE = "DATE";
    public static final String COL_EXT1 = "EXT1";
    public static final String COL_EXT2 = "EXT2";
    public static final String COL_EXT3 = "EXT3";
    public static final String COL_COMPRESSED_URL = "COMPRESSED_URL";
    //文件大小和视频文件类型
    public static final String COL_FILE_SIZE = "FILE_SIZE";
    public static final String COL_VIDEO_TYPE = "VIDEO_TYPE";
    //文件本地路径字段
    public static final String COL_FILE_LOCAL_PATH = "FILE_LOCAL_PATH";

    private static final String TAG = "DriveImageTableDao";
    /**
     * Database every instance method runs against, set only by the constructor.
     */
    private SQLiteDatabase db;

    /**
     * Passes the application context to the singleton helper and opens the database writable,
     * since insert, update and delete all write.
     */
    public static DriveImageDao createFromContext(Context context) {
        SqliteDbHelper mDbHelper = SqliteDbHelper.getInstance(context.getApplicationContext());
        return new DriveImageDao(mDbHelper.getWritableDatabase());
    }

    public static DriveImageDao createFromDatabase(SQLiteDatabase db) {
        return new DriveImageDao(db);
    }

    /**
     * Because of IF NOT EXISTS, repeating this on a database that already has the table changes
     * nothing; a null database is skipped and an SQLException is printed, not thrown.
     */
    public static void createTable(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.execSQL(CREATE_TABLE_SQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public int getVersion() {
        if (db != null) {
            return db.getVersion();
        }
        return 0;
    }

    /**
     * DbCallback hook that creates the table on the database passed in, not on this instance's
     * field.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creating the table here makes a DAO on a fresh database usable without onCreate having run.
     */
    public DriveImageDao(SQLiteDatabase db) {
        this.db = db;
        createTable(db);
    }

    /**
     * 插入记录，已存在时更新
     *
     * @param entity 数据
     */
    public long insert(DriveImageEntity entity) {
        // Returns the new row id, the count of updated rows when the URL already exists, or 0 for
        // a null entity; a result of 0 or less, including the -1 that SQLiteDatabase.insert
        // returns on failure, is logged as an error.
        long result = 0;
        if (entity != null) {
            // These values serve only the new-row path; update builds its own identical set.
            ContentValues value = new ContentValues();
            value.put(COL_NAME, entity.getUrl());
            value.put(COL_EXT_NAME, entity.getExt());
            value.put(COL_TYPE, entity.getType());
            value.put(COL_LOCALED, entity.getLocaled());
            value.put(COL_DATE, entity.getDate());
            value.put(COL_COMPRESSED_URL, entity.getFileCompressedUrl());
            value.put(COL_FILE_SIZE, entity.getSize());
            value.put(COL_VIDEO_TYPE, entity.getVideoType());
            value.put(COL_FILE_LOCAL_PATH, entity.getFileLocalPath());

            // Upsert by URL: a second insert of the same URL adds no row and returns the update
            // count, 1 if only that row matches.
            if (exists(entity)) {
                result = update(entity);
                if (result <= 0) {
                    SimpleLog.error(TAG, " update errors.");
                }
            } else {
                result = db.insert(TABLE_NAME, null, value);
                if (result <= 0) {
                    SimpleLog.error(TAG, " insert errors.");
                }
            }
        }

        return result;
    }


    /**
     * 更新数据
     *
     * @param entity 数据
     */
    private int update(DriveImageEntity entity) {
        // Rewrites every mapped column on all rows whose NAME equals the URL and returns how many
        // matched, 0 if none.
        int result = 0;
        if (entity != null) {
            ContentValues value = new ContentValues();
            value.put(COL_NAME, entity.getUrl());
            value.put(COL_EXT_NAME, entity.getExt());
            value.put(COL_TYPE, entity.getType());
            value.put(COL_LOCALED, entity.getLocaled());
            value.put(COL_DATE, entity.getDate());
            value.put(COL_COMPRESSED_URL, entity.getFileCompressedUrl());
            value.put(COL_FILE_SIZE, entity.getSize());
            value.put(COL_VIDEO_TYPE, entity.getVideoType());
            value.put(COL_FILE_LOCAL_PATH, entity.getFileLocalPath());

            result = db.update(TABLE_NAME, value, COL_NAME + "=?", new String[] {String.valueOf(entity.getUrl())});
        }

        return result;
    }

    /**
     * 删除记录
     *
     * @param entity 数据
     */
    public int delete(DriveImageEntity entity) {
        // Removes every row whose NAME equals the entity's URL; returns 0 for a null entity or no
        // match.
        int result = 0;
        if (entity != null) {
            result = db.delete(TABLE_NAME, COL_NAME + "=?", new String[] {String.valueOf(entity.getUrl())});
        }
        return result;
    }

    public int delete(String id) {
        // Deletes by the autoincrement ID rather than NAME; a null or empty id deletes nothing.
        int result = 0;
        if (!TextUtils.isEmpty(id)) {
            result = db.delete(TABLE_NAME, COL_ID + "=?", new String[] {id});
        }
        return result;
    }

    /**
     * 判断数据项是否存在
     *
     * @param entity 数据
     * @return true:数据项已经存在; false:数据项不存在
     */
    public boolean exists(DriveImageEntity entity) {
        // entity must be non-null because its URL is read unchecked; only whether a first row
        // exists matters, so just NAME is fetched and the cursor is closed before returning.
        boolean exist = false;
        Cursor cursor = db.query(TABLE_NAME, new String[] {COL_NAME}, COL_NAME + "=?", new String[] {String.valueOf(entity.getUrl())}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exist = true;
            }
            cursor.close();
        }
        return exist;
    }


    /**
     * 判断数据项是否存在
     *
     * @param name 名称
     * @return true:数据项已经存在; false:数据项不存在
     */
    public boolean existsByName(String name) {
        boolean exist = false;
        // A null or empty name is searched as the empty string.
        Cursor cursor = db.query(TABLE_NAME, new String[] {COL_NAME}, COL_NAME + "=?", new String[] {TextUtils.isEmpty(name) ? "" : name}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exist = true;
            }
            cursor.close();
        }
        return exist;
    }

    /**
     * 按类型查询数据项
     *
     * @return 数据项列表
     */
    public List<DriveImageEntity> query(int type, int videoType) {

        // Example: type 2 with videoType 0 selects TYPE=2 only, while videoType 3 adds
        // VIDEO_TYPE=3, so 0 means any video type; values are bound as strings and rows come back
        // in ascending DATE order.
        String selection = COL_TYPE + "=?";
        String[] selectionArgs = new String[] {type + ""};
        if (videoType != 0) {
            selection = selection + " and " + COL_VIDEO_TYPE + "=?";
            selectionArgs = new String[] {type + "", videoType + ""};
        }

        Cursor cursor = db.query(TABLE_NAME, new String[] {COL_ID, COL_NAME, COL_EXT_NAME, COL_LOCALED, COL_TYPE, COL_DATE, COL_COMPRESSED_URL, COL_VIDEO_TYPE, COL_FILE_SIZE, COL_FILE_LOCAL_PATH}, selection, selectionArgs, null, null, COL_DATE);
        List<DriveImageEntity> entities = new ArrayList<>();
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                // An exception while reading stops the loop, but rows already read are still
                // returned.
                try {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME));
                        String extName = cursor.getString(cursor.getColumnIndexOrThrow(COL_EXT_NAME));
                        int locad = cursor.getInt(cursor.getColumnIndexOrThrow(COL_LOCALED));
                        int typeItem = cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE));
                        long date = cursor.getLong(cursor.getColumnIndexOrThrow(COL_DATE));
                        String url = cursor.getString(cursor.getColumnIndexOrThrow(COL_COMPRESSED_URL));
                        String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_LOCAL_PATH));
                        int videoTypeInDb = cursor.getInt(cursor.getColumnIndexOrThrow(COL_VIDEO_TYPE));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(COL_FILE_SIZE));

                        DriveImageEntity entity = new DriveImageEntity();
                        // NAME is read back as the file URL, mirroring how insert stores getUrl()
                        // into NAME.
                        entity.setFileUrl(name);
                        entity.setExt(extName);
                        entity.setType(typeItem);
                        entity.setDate(date);
                        entity.setVideoType(videoTypeInDb);
                        entity.setFileCompressedUrl(url);
                        entity.setSize(size);
                        entity.setId(id);
                        entity.setLocaled(locad);
                        entity.setFileLocalPath(fileLocalPath);
                        entities.add(entity);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        return entities;
    }

    public void close() {
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only ID is a key and NAME has no unique constraint, so one row per URL depends on insert
     * calling exists first; this field is a compile-time constant, so its place after the static
     * methods that use it does not matter.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_NAME + " TEXT, "
            + COL_EXT_NAME + " TEXT, "
            + COL_TYPE + " INTEGER, "
            + COL_LOCALED + " INTEGER, "
            + COL_COMPRESSED_URL + " TEXT, "
            + COL_FILE_SIZE + " TEXT, "
            + COL_FILE_LOCAL_PATH + " TEXT, "
            + COL_VIDEO_TYPE + " INTEGER, "
            + COL_EXT1 + " TEXT, "
            + COL_EXT2 + " TEXT, "
            + COL_EXT3 + " TEXT, "
            + COL_DATE + " TEXT)";
}
