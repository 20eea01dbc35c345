/*
 * Keeps a SQLite table of media records matched by their NAME column, which holds the entity's
 * file path. insert writes a new row or, when a row with that path exists, rewrites it, and query
 * reads rows of one TYPE, optionally narrowed by VIDEO_TYPE, back into ImageEntity objects ordered
 * by DATE. Each instance runs createTable on the database it is given, so the table exists before
 * any other call. As a DbCallback it also creates the table when the database is created and, when
 * upgrading from a version below 5, adds four later columns and then rewrites stored rows of type
 * 2.
 */
package com.zaltatro.mobile.carlife.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.storage.db.DbCallback;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;
import com.zaltatro.mobile.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageTableDao implements DbCallback {

    private static final String TAG = "ImageTableDao";
    /**
     * Handle used by all the instance queries; set once in the constructor and closed by close().
     */
    private SQLiteDatabase database;
    public static final String TABLE_NAME = "T_IMAGES";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_EXT_NAME = "EXT_NAME";
    public static final String COLUMN_TYPE = "TYPE";
    public static final String COLUMN_LOCALED = "LOCALED";
    public static final String COLUMN_DATE = "DATE";
    public static final String COLUMN_EXT1 = "EXT1";
    public static final String COLUMN_EXT2 = "EXT2";
    public static final String COLUMN_EXT3 = "EXT3";
    public static final String COLUMN_THUMB_PATH = "THUMB_PATH";
    public static final String COLUMN_FILE_SIZE = "FILE_SIZE";
    public static final String COLUMN_VIDEO_TYPE = "VIDEO_TYPE";
    public static final String COLUMN_FILE_LOCAL_PATH = "FILE_LOCAL_PATH";

    /**
     * Passes the application context rather than the given one to the helper, then opens its
     * writable database and wraps it.
     */
    public static ImageTableDao fromContext(Context context) {
        return fromDatabase(SqliteDbHelper.getInstance(context.getApplicationContext()).getWritableDatabase());
    }

    public static ImageTableDao fromDatabase(SQLiteDatabase database) {
        return new ImageTableDao(database);
    }

    /**
     * Creating the table here means a DAO built on an existing database file still finds T_IMAGES;
     * the IF NOT EXISTS clause makes repeated construction harmless.
     */
    public ImageTableDao(SQLiteDatabase database) {
        this.database = database;
        createTable(database);
    }

    /**
     * Returns the new row id after an insert, but the count of rows changed when a row with the
     * same file path already exists, so 1 can mean either a first row or one updated row. A null
     * image gives 0 and a failed insert gives -1; a failure in either branch is logged.
     */
    public long insert(ImageEntity image) {
        long id = 0;
        if (image != null) {
            // These values serve the insert branch only; the update branch builds its own
            // identical set.
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, image.getFilePath());
            values.put(COLUMN_EXT_NAME, image.getExt());
            values.put(COLUMN_TYPE, image.getType());
            values.put(COLUMN_LOCALED, image.getLocaled());
            values.put(COLUMN_DATE, image.getDate());
            values.put(COLUMN_THUMB_PATH, image.getThumbPath());
            values.put(COLUMN_FILE_SIZE, image.getSize());
            values.put(COLUMN_VIDEO_TYPE, image.getVideoType());
            values.put(COLUMN_FILE_LOCAL_PATH, image.getFileLocalPath());

            // Existence is checked by file path, so two entities with the same path share one row
            // and the later call overwrites the earlier values.
            if (exists(image)) {
                id = update(image);
                if (id <= 0) {
                    SimpleLog.error(TAG, " update errors.");
                }
            } else {
                id = database.insert(TABLE_NAME, null, values);
                if (id <= 0) {
                    SimpleLog.error(TAG, " insert errors.");
                }
            }
        }
        return id;
    }

    /**
     * Rewrites every column but ID in all rows whose NAME equals the entity's file path and
     * returns how many rows changed; 0 when none match or the image is null.
     */
    private int update(ImageEntity image) {
        if (image != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, image.getFilePath());
            values.put(COLUMN_EXT_NAME, image.getExt());
            values.put(COLUMN_TYPE, image.getType());
            values.put(COLUMN_LOCALED, image.getLocaled());
            values.put(COLUMN_DATE, image.getDate());
            values.put(COLUMN_THUMB_PATH, image.getThumbPath());
            values.put(COLUMN_FILE_SIZE, image.getSize());
            values.put(COLUMN_VIDEO_TYPE, image.getVideoType());
            values.put(COLUMN_FILE_LOCAL_PATH, image.getFileLocalPath());
            return database.update(TABLE_NAME, values, COLUMN_NAME + "=?", new String[]{
                    String.valueOf(image.getFilePath())
            });
        }
        return 0;
    }

    /**
     * Deletes by file path rather than by ID and returns the number of rows removed.
     */
    public int delete(ImageEntity image) {
        if (image != null) {
            return database.delete(TABLE_NAME, COLUMN_NAME + "=?", new String[]{
                    String.valueOf(image.getFilePath())
            });
        }
        return 0;
    }

    /**
     * Deletes by the ID column; a null or empty id does nothing and returns 0.
     */
    public int delete(String id) {
        if (!TextUtils.isEmpty(id)) {
            return database.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{id});
        }
        return 0;
    }

    /**
     * True when at least one row's NAME equals the entity's file path. Only NAME is fetched
     * because just the row's presence matters, and the finally block closes the cursor even on the
     * early return.
     */
    public boolean exists(ImageEntity image) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_NAME},
                COLUMN_NAME + "=?", new String[]{image.getFilePath()},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same test as exists but for a bare name; a null or empty name is bound as an empty string,
     * so it matches only rows whose NAME is itself empty.
     */
    public boolean existsByName(String fileName) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_NAME},
                COLUMN_NAME + "=?", new String[]{TextUtils.isEmpty(fileName) ? "" : fileName},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Builds the filter from the two numbers: query(2, 0) gives TYPE=? with {"2"}, while query(1,
     * 3) gives TYPE=? and VIDEO_TYPE=? with {"1", "3"}. A videoType of 0 means no video filter.
     */
    public List<ImageEntity> query(int type, int videoType) {
        String select = COLUMN_TYPE + "=?";
        String[] selectArgs = new String[]{type + ""};
        if (videoType != 0) {
            select += " and " + COLUMN_VIDEO_TYPE + "=?";
            selectArgs = new String[]{type + "", videoType + ""};
        }

        // Rows come back ordered by DATE ascending, the default direction when none is named.
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_EXT_NAME, COLUMN_LOCALED,
                        COLUMN_TYPE, COLUMN_DATE, COLUMN_THUMB_PATH, COLUMN_VIDEO_TYPE,
                        COLUMN_FILE_SIZE, COLUMN_FILE_LOCAL_PATH}, select, selectArgs, null, null, COLUMN_DATE);

        ArrayList<ImageEntity> list = new ArrayList<>();
        if (cursor != null) {
            // An empty result skips the loop and still closes the cursor, so the method returns an
            // empty list, never null.
            if (cursor.moveToFirst()) {
                try {
                    do {
                        // Column indexes are looked up again for every row; getColumnIndexOrThrow
                        // throws if a column is missing, and the catch below turns that into a
                        // stack trace.
                        int indexOfId = cursor.getColumnIndexOrThrow(COLUMN_ID);
                        int indexOfName = cursor.getColumnIndexOrThrow(COLUMN_NAME);
                        int indexOfExt = cursor.getColumnIndexOrThrow(COLUMN_EXT_NAME);
                        int indexOfLocaled = cursor.getColumnIndexOrThrow(COLUMN_LOCALED);
                        int indexOfType = cursor.getColumnIndexOrThrow(COLUMN_TYPE);
                        int indexOfDate = cursor.getColumnIndexOrThrow(COLUMN_DATE);
                        int indexOfThumbPath = cursor.getColumnIndexOrThrow(COLUMN_THUMB_PATH);
                        int indexOfFileLocalPath = cursor.getColumnIndexOrThrow(COLUMN_FILE_LOCAL_PATH);
                        int indexOfVideoType = cursor.getColumnIndexOrThrow(COLUMN_VIDEO_TYPE);
                        int indexOfFileSize = cursor.getColumnIndexOrThrow(COLUMN_FILE_SIZE);

                        int id = cursor.getInt(indexOfId);
                        String name = cursor.getString(indexOfName);
                        String ext = cursor.getString(indexOfExt);
                        int localed = cursor.getInt(indexOfLocaled);
                        int tableType = cursor.getInt(indexOfType);
                        // DATE and FILE_SIZE are declared TEXT but read as numbers, relying on
                        // SQLite's conversion of the stored value.
                        long date = cursor.getLong(indexOfDate);
                        String thumbPath = cursor.getString(indexOfThumbPath);
                        String fileLocalPath = cursor.getString(indexOfFileLocalPath);
                        int videoTypeIndex = cursor.getInt(indexOfVideoType);
                        long fileSize = cursor.getLong(indexOfFileSize);

                        ImageEntity image = new ImageEntity();
                        image.setFilePath(name);
                        image.setExt(ext);
                        image.setType(tableType);
                        image.setDate(date);
                        image.setVideoType(videoTypeIndex);
                        image.setThumbPath(thumbPath);
                        image.setSize(fileSize);
                        image.setId(id);
                        image.setLocaled(localed);
                        image.setFileLocalPath(fileLocalPath);
                        list.add(image);
                    }
                    while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Closes the underlying database; errors are printed and swallowed.
     */
    public void close() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each row of type 2, sets the local path to the entity's old-version cache path and
     * re-reads the size from that file. update then stores the row under the same NAME.
     */
    public void refreshOldVersionCache() {
        List<ImageEntity> imageEntities = query(2, 0);
        if (imageEntities == null || imageEntities.isEmpty()) {
            return;
        }
        for (ImageEntity imageEntity : imageEntities) {
            imageEntity.setFileLocalPath(imageEntity.getOldVersionCacheLocalPath());
            imageEntity.setSize(FileUtils.getFileSize(imageEntity.getOldVersionCacheLocalPath()));
            imageEntity.setVideoType(imageEntity.getVideoType());
            update(imageEntity);
        }
    }

    /**
     * Adds the four later columns as TEXT, one statement at a time, to the database held by this
     * DAO. A SQLException from any statement, such as a duplicate column name, is printed and
     * skips the statements after it.
     */
    public void addMissingColumns() {
        String addThumbPath = String.format("ALTER TABLE %s ADD %s", TABLE_NAME, COLUMN_THUMB_PATH + " TEXT");
        String addVideoType = String.format("ALTER TABLE %s ADD %s", TABLE_NAME, COLUMN_VIDEO_TYPE + " TEXT");
        String addFileSize = String.format("ALTER TABLE %s ADD %s", TABLE_NAME, COLUMN_FILE_SIZE + " TEXT");
        String addFileLocalPath = String.format("ALTER TABLE %s ADD %s", TABLE_NAME, COLUMN_FILE_LOCAL_PATH + " TEXT");
        if (database != null) {
            try {
                database.execSQL(addThumbPath);
                database.execSQL(addVideoType);
                database.execSQL(addFileSize);
                database.execSQL(addFileLocalPath);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the schema version of the held database, or 0 when there is none.
     */
    public int getVersion() {
        if (database != null) {
            return database.getVersion();
        }
        return 0;
    }

    /**
     * Runs when the helper creates the database file; a null database is ignored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) return;
        createTable(db);
    }

    /**
     * Static so it can run from both the constructor and onCreate; IF NOT EXISTS lets it run
     * against an existing table without error, and a failure is printed rather than thrown.
     */
    public static void createTable(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_EXT_NAME + " TEXT, " +
                        COLUMN_TYPE + " INTEGER, " +
                        COLUMN_LOCALED + " INTEGER, " +
                        COLUMN_THUMB_PATH + " TEXT, " +
                        COLUMN_FILE_SIZE + " TEXT, " +
                        COLUMN_FILE_LOCAL_PATH + " TEXT, " +
                        COLUMN_VIDEO_TYPE + " INTEGER, " +
                        COLUMN_EXT1 + " TEXT, " +
                        COLUMN_EXT2 + " TEXT, " +
                        COLUMN_EXT3 + " TEXT, " +
                        COLUMN_DATE + " TEXT)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upgrades from any version below 5 add the later columns first, because
     * refreshOldVersionCache then writes FILE_LOCAL_PATH, FILE_SIZE and the other new columns
     * through update. newVersion is not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) return;
        if (oldVersion < 5) {
            addMissingColumns();
            refreshOldVersionCache();
        }
    }

    /**
     * Holds the same statement that createTable executes, as a constant.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_EXT_NAME + " TEXT, " +
            COLUMN_TYPE + " INTEGER, " +
            COLUMN_LOCALED + " INTEGER, " +
            COLUMN_THUMB_PATH + " TEXT, " +
            COLUMN_FILE_SIZE + " TEXT, " +
            COLUMN_FILE_LOCAL_PATH + " TEXT, " +
            COLUMN_VIDEO_TYPE + " INTEGER, " +
            COLUMN_EXT1 + " TEXT, " +
            COLUMN_EXT2 + " TEXT, " +
            COLUMN_EXT3 + " TEXT, " +
            COLUMN_DATE + " TEXT)";
}
