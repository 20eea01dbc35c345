/*
 * Keeps a per-user, per-category history of recent searches in one SQLite table, trimmed after
 * each insert to MAX_HISTORY_SIZE rows. saveResult routes a result by category: address results
 * match an earlier row by their decoded name, POI results by POIID, and results with neither go
 * through saveEntity as plain text. A match is rewritten with a fresh DATE; otherwise a row is
 * inserted and the oldest row for that type and phone is removed. getHistory reads rows newest
 * first and turns each back into a PoiSearchResult.
 */
package com.zaltatro.mobile.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.storage.db.DbCallback;
import com.zaltatro.mobile.storage.db.PoiSearchType;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchHistoryDao implements DbCallback {

    private static final String TAG = "SearchHistoryDao";

    /**
     * One table holds every category and every user; TYPE and PHONE split the rows.
     */
    private static final String TABLE_NAME = "T_POI_SEARCH_HISTORY";
    /**
     * Handle used by every query: create passes the helper's shared writable database, while
     * SqliteDbHelper passes the database it is creating or upgrading.
     */
    private SQLiteDatabase db;

    private final String COLUMN_ID = "ID";           //记录ID
    private final String COLUMN_TYPE = "TYPE";           //poi搜索类别 PoiSearchType
    private final String COLUMN_ENTITY = "ENTITY";           //实体序列化
    private final String COLUMN_DATE = "DATE";           //日期
    private final String COLUMN_POIID = "POIID";           //poi的ID
    /**
     * Phone of the current user from UserSettings; getHistory, findIdByName, both updates and the
     * trimming filter on it, so each phone keeps its own history.
     */
    private final String COLUMN_PHONE = "PHONE";

    /**
     * 最大历史记录数
     */
    private static final int MAX_HISTORY_SIZE = 10;

    /**
     * DATE holds epoch milliseconds and is the sort key for recency. ENTITY, TYPE, DATE and PHONE
     * are NOT NULL, so a null serialized entity or a null phone makes db.insert fail and return
     * -1.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " [POIID] TEXT , [ENTITY] TEXT NOT NULL,"
            + " [TYPE] INTEGER NOT NULL, [DATE] LONG NOT NULL, [PHONE] TEXT NOT NULL)";

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * SqliteDbHelper's registry looks up this constructor by reflection, so its single
     * SQLiteDatabase parameter must stay.
     */
    public SearchHistoryDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static SearchHistoryDao create(final Context context) {
        // Opening the writable database goes through the shared helper, which runs onCreate or
        // onUpgrade when the database is opened.
        return new SearchHistoryDao(SqliteDbHelper.getInstance(context).getWritableDatabase());
    }

    /**
     * ---------------版本升级删除表 -----------
     */

    public static void dropTable(SQLiteDatabase database) {
        // A null handle is ignored, and SQL errors are printed rather than thrown, so onUpgrade
        // still goes on to createTable.
        if (database != null) {
            try {
                database.execSQL(DROP_TABLE_SQL);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * IF NOT EXISTS makes this harmless on an existing table; the SQL is logged at error level
     * before it runs.
     */
    public static void createTable(SQLiteDatabase database) {
        if (database != null) {
            try {
                SimpleLog.error(TAG, CREATE_TABLE_SQL);
                database.execSQL(CREATE_TABLE_SQL);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 保存
     */
    public void saveResult(PoiSearchType searchType, PoiSearchResult searchResult) {
        // Nothing is stored for a null type or a null result.
        if (null == searchResult || searchType == null) {
            return;
        }
        // SEARCH_ADDRESS takes this branch whatever POIID the result carries.
        if (searchType == PoiSearchType.SEARCH_ADDRESS) {
            //如果是跟地址有关的：直接根据地址的name去更新列表中的相同name的地址实体（即使坐标不同）
            int existsId = findIdByName(searchType, searchResult.getName());
            if (existsId != -1) {
                // The id is looked up a second time for the update, which matches on ID, type and
                // phone; unlike the POI path, an update that changes zero rows is not followed by
                // an insert.
                update(searchType, searchResult, COLUMN_ID, String.valueOf(findIdByName(searchType, searchResult.getName())));
            } else {
                insert(searchType, searchResult);
            }

        } else {

            String poiId = searchResult.getPoiID();
            //如果为poi搜索，则直接根据POIid去更新
            if (!TextUtils.isEmpty(poiId)) {
                // existsPoiId ignores the phone but the update requires it, so a POIID saved under
                // another phone updates zero rows and falls through to insert.
                if (existsPoiId(poiId, searchType)) {
                    //更新
                    if (update(searchType, searchResult, COLUMN_POIID, poiId) == 0) {
                        insert(searchType, searchResult);
                    }
                } else {
                    //插入
                    insert(searchType, searchResult);
                }
            } else {
                //如果不为地址类，id又为空，直接当成String类型存吧
                saveEntity(searchType, searchResult.getName());
            }
        }
    }

    /**
     * 保存纯字符串类型的搜索记录，已存在则更新，否则插入
     */
    public void saveEntity(PoiSearchType searchType, String entity) {
        // Empty or null text is dropped, which also covers a POI result that has neither a POIID
        // nor a name.
        if (TextUtils.isEmpty(entity)) {
            return;
        }
        // existsEntity checks only the text and type; the phone is checked inside update.
        if (existsEntity(entity, searchType)) {
            //更新
            update(searchType, entity);
        } else {
            //插入
            insert(searchType, entity);
        }
    }

    /**
     * 根据entity去判断搜索名称是否存在，最新的键入在最前
     */
    private boolean existsEntity(String entity, PoiSearchType searchType) {
        if (TextUtils.isEmpty(entity)) {
            return false;
        }
        // Any matching row makes the result true, so the DATE ordering does not change the answer.
        String sql = String.format("%s=?" + " and %s=?", COLUMN_ENTITY, COLUMN_TYPE);
        String[] args = {entity, String.valueOf(searchType.getType())};
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, sql, args, null, null, COLUMN_DATE + " desc");
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * 根据POIID判断该搜索结果是否之前存在过，最新的键入在最前
     */
    private boolean existsPoiId(String poiId, PoiSearchType searchType) {
        if (TextUtils.isEmpty(poiId)) {
            return false;
        }
        String sql = String.format("%s=?" + " and %s=?", COLUMN_POIID, COLUMN_TYPE);
        String[] args = {poiId, String.valueOf(searchType.getType())};
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, sql, args, null, null, COLUMN_DATE + " desc");
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * 根据搜索名字去查找已往存在的
     *
     * @return 如果存在则返回该id, 否则返回-1
     */
    public int findIdByName(PoiSearchType type, String name) {
        // Returns -1 for a null type; a null name never matches, because equals is called on the
        // stored name.
        if (type == null) {
            return -1;
        }

        String sql = String.format("%s=?" + " and %s=?", COLUMN_TYPE, COLUMN_PHONE);
        String[] args = {"" + type.getType(), UserSettings.getUserPhone()};
        // Every row for this type and phone is read newest first and its ENTITY decoded, so the
        // newest row whose name equals name wins. Rows that fail to decode or have an empty name
        // are skipped.
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_ENTITY}, sql, args, null, null, COLUMN_DATE + " desc");
        if (null != cursor && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String poiSearchResult = cursor.getString(1);
                if (!TextUtils.isEmpty(poiSearchResult)) {
                    PoiSearchResult result = PoiSearchResult.fromDbSerial(poiSearchResult);
                    if (result != null && !TextUtils.isEmpty(result.getName()) && result.getName().equals(name)) {
                        cursor.close();
                        return id;
                    }
                }
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return -1;
    }

    /**
     * 根据指定字段去更新，如果不存在则不会更新
     */
    private int update(PoiSearchType type, PoiSearchResult result, String fieldName, String fieldValue) {
        // Returns the number of rows changed, which is 0 when nothing matches or the result is
        // null; saveResult's POI path inserts on 0.
        int column = 0;
        if (null != result) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_POIID, result.getPoiID());
            cv.put(COLUMN_ENTITY, result.dbSerial());
            cv.put(COLUMN_TYPE, type.getType());
            cv.put(COLUMN_PHONE, UserSettings.getUserPhone());
            // A fresh DATE moves the updated row to the front of getHistory and makes it the last
            // row to be trimmed.
            cv.put(COLUMN_DATE, new Date().getTime());
            // fieldName is joined into the WHERE clause as text, and callers pass column
            // constants; the value, type and phone go in as bound arguments.
            column = db.update(TABLE_NAME, cv, fieldName + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_PHONE + "=?",
                    new String[]{fieldValue, String.valueOf(type.getType()), UserSettings.getUserPhone()});
        }
        return column;
    }

    /**
     * 更新不带POIID的记录，如果不存在则插入
     */
    private void update(PoiSearchType type, String entity) {
        if (null != entity) {
            String sql = String.format("%s=?", COLUMN_ENTITY);
            String[] args = {entity};
            // This check matches ENTITY alone, across all types and phones, so it only decides
            // whether the update below is tried.
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_POIID, COLUMN_TYPE, COLUMN_ENTITY, COLUMN_DATE, COLUMN_PHONE}, sql, args,
                    null, null, COLUMN_DATE + " desc");
            // Only rows with this text, type and phone are rewritten. Each one gets the current
            // time, and its POIID is cleared; if none match, a new row is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                // With an empty POIID, getHistory reads the row as plain text for non-address
                // types instead of decoding it.
                cv.put(COLUMN_POIID, "");
                cv.put(COLUMN_ENTITY, entity);
                cv.put(COLUMN_TYPE, type.getType());
                cv.put(COLUMN_PHONE, UserSettings.getUserPhone());
                cv.put(COLUMN_DATE, new Date().getTime());
                int changed = db.update(TABLE_NAME, cv, COLUMN_ENTITY + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_PHONE + "=?",
                        new String[]{entity, String.valueOf(type.getType()), UserSettings.getUserPhone()});
                if (changed == 0) {
                    insert(type, entity);
                }
            } else {
                insert(type, entity);
            }
        }
    }

    /**
     * 插入新的记录，超出最大限制则删除尾部旧的
     */
    private void insert(PoiSearchType searchType, PoiSearchResult result) {
        if (searchType == null) {
            return;
        }
        // The row is written first and the count taken afterwards, so the cap is checked with the
        // new row included; a null result inserts nothing but still runs the check.
        insertResultRow(searchType, result);
        // getHistory decodes every row for this type and phone, here only to count them.
        List<PoiSearchResult> all = getHistory(searchType);
        if (all.size() > MAX_HISTORY_SIZE) {
            String sql = String.format("%s=?" + " and %s=?", COLUMN_TYPE, COLUMN_PHONE);
            String[] args = {"" + searchType.getType(), UserSettings.getUserPhone()};
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_POIID, COLUMN_TYPE, COLUMN_ENTITY, COLUMN_DATE, COLUMN_PHONE}, sql, args,
                    null, null, COLUMN_DATE + " desc");
            // The last row in DATE-descending order is the oldest. Exactly one row is deleted per
            // insert, so a set already over the cap (for example 13 rows, 14 after the insert)
            // only drops back to 13.
            if (cursor.moveToLast()) {
                int id = cursor.getInt(0);
                db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            }
            cursor.close();
        }
    }

    /**
     * 插入新的记录，超出最大限制则删除尾部旧的（不带POIID的信息）
     */
    private void insert(PoiSearchType searchType, String entity) {
        if (searchType == null) {
            return;
        }
        // Same flow as the result overload, but it writes a plain-text row; a null entity inserts
        // nothing.
        insertEntityRow(searchType, entity);
        List<PoiSearchResult> all = getHistory(searchType);
        if (all.size() > MAX_HISTORY_SIZE) {
            String sql = String.format("%s=?" + " and %s=?", COLUMN_TYPE, COLUMN_PHONE);
            String[] args = {"" + searchType.getType(), UserSettings.getUserPhone()};
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_POIID, COLUMN_TYPE, COLUMN_ENTITY, COLUMN_DATE, COLUMN_PHONE}, sql, args,
                    null, null, COLUMN_DATE + " desc");
            if (cursor.moveToLast()) {
                int id = cursor.getInt(0);
                db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            }
            cursor.close();
        }
    }

    private long insertEntityRow(PoiSearchType type, String entity) {
        long row = -1;
        if (null != entity) {
            ContentValues cv = new ContentValues();
            // An empty POIID marks a plain-text row, which getHistory returns as a result holding
            // only the name.
            cv.put(COLUMN_POIID, "");
            cv.put(COLUMN_TYPE, type.getType());
            cv.put(COLUMN_ENTITY, entity);
            cv.put(COLUMN_DATE, new Date().getTime());
            cv.put(COLUMN_PHONE, UserSettings.getUserPhone());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the error is
            // only logged and the caller's trim still runs.
            row = db.insert(TABLE_NAME, null, cv);
            if (row == -1) {
                SimpleLog.error(TAG, " insert errors.");
            }
        }
        return row;
    }

    private long insertResultRow(PoiSearchType type, PoiSearchResult result) {
        long row = -1;
        if (null != result) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_POIID, result.getPoiID());
            cv.put(COLUMN_TYPE, type.getType());
            // getHistory and findIdByName turn this dbSerial text back into a result with
            // fromDbSerial.
            cv.put(COLUMN_ENTITY, result.dbSerial());
            cv.put(COLUMN_DATE, new Date().getTime());
            cv.put(COLUMN_PHONE, UserSettings.getUserPhone());
            row = db.insert(TABLE_NAME, null, cv);
            if (row == -1) {
                SimpleLog.error(TAG, " insert errors.");
            }
        }
        return row;
    }

    /**
     * 获取搜索数据历史
     */
    public List<PoiSearchResult> getHistory(PoiSearchType type) {
        // type must not be null. Only rows for the current phone are returned, newest DATE first,
        // and the list is empty when there are none.
        String sql = String.format("%s=?" + " and %s=?", COLUMN_TYPE, COLUMN_PHONE);
        String[] args = {"" + type.getType(), UserSettings.getUserPhone()};
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_POIID, COLUMN_ENTITY},
                sql, args, null, null, COLUMN_DATE + " desc");
        List<PoiSearchResult> list = new ArrayList<PoiSearchResult>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String poiId = cursor.getString(0);
                String entity = cursor.getString(1);

                // Address rows are always decoded, even when their POIID is empty.
                if (type == PoiSearchType.SEARCH_ADDRESS) {
                    list.add(PoiSearchResult.fromDbSerial(entity));
                } else {
                    // For other types the POIID picks the format: a non-empty POIID means ENTITY
                    // is a serialized result, and an empty one means it is the raw search text.
                    if (!TextUtils.isEmpty(poiId)) {
                        //反序列化为搜索结果
                        list.add(PoiSearchResult.fromDbSerial(entity));

                    } else {
                        PoiSearchResult result = new PoiSearchResult();
                        //直接搜索字符串了
                        result.setName(entity);
                        list.add(result);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the rows of every type and every phone, not just the current user's; SQL errors
     * reach the caller.
     */
    public void clearAll() throws Exception {
        if (null != db) {
            db.execSQL("DELETE FROM " + TABLE_NAME);
        }

    }

    /**
     * When the DAO is built by create, db is the helper's shared database, so closing it affects
     * every holder of that object; exceptions, including a null db, are printed rather than
     * thrown.
     */
    public void close() {
        try {
            db.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        // When this class is registered with SqliteDbHelper, this runs while the database is first
        // created.
        if (db == null) {
            return;
        }
        createTable(db);
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version increase drops and recreates the table, which erases all saved history; a
        // version that stays the same or goes down leaves the table untouched.
        if (newVersion > oldVersion) {
            if (db != null) {
                dropTable(db);
                createTable(db);
            }
        }
    }
}
