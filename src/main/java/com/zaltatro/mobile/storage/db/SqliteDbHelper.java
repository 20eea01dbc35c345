/*
 * Opens the app's single SQLite database and passes its create and upgrade events first to the
 * three LinkageManager handlers, then to every DbCallback class registered here. getInstance
 * builds one helper on the application context; opening a database through it lets
 * SQLiteOpenHelper call onCreate or onUpgrade. Those methods build each registered class with the
 * open database and call its matching hook. Registration has to happen before that open, because
 * the registry is only read inside these two hooks. An upgrade to a higher version also drops the
 * address and oil-history tables before anything else runs.
 */
package com.zaltatro.mobile.storage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.linkage.LinkageManager;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类
 */
public class SqliteDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "SqliteDbHelper";
    /**
     * 数据库版本
     */
    public static final int DB_VERSION = 6;

    /**
     * 数据库名
     */
    public static final String DB_NAME = "zhidao.db";

    /**
     * 地址列表表
     */
    public static final String ADD_ADDRESS_TABLE = "T_ADD_ADDRESS_DB";
    /**
     * 搜索加油历史
     */
    public static final String OIL_HISTORY_TABLE = "T_SEARCH_OIL_HISTORY";

    private static SqliteDbHelper instance;

    // 注册的表回调类，创建和升级数据库时通过反射实例化
    private static Map<Class<?>, Class<? extends DbCallback>> callbackRegistry = new HashMap<Class<?>, Class<? extends DbCallback>>();

    /**
     * A null class or callback is ignored; registering the same key again replaces the earlier
     * callback, and the HashMap gives the callbacks no fixed run order.
     */
    public static void registerCallback(Class<?> clz, Class<? extends DbCallback> cbc) {
        if (null != clz && cbc != null) {
            callbackRegistry.put(clz, cbc);
        }
    }

    /**
     * Only the application context is kept, so the singleton holds no Activity; the name and
     * version always come from the constants.
     */
    public static SqliteDbHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (SqliteDbHelper.class) {
                if (instance == null) {
                    instance = new SqliteDbHelper(context.getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private SqliteDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SimpleLog.error(TAG, "SqliteDbHelper----onCreate");
        // The linkage handlers create their tables before any registered callback runs.
        LinkageManager.getInstance().getLinkageHandler().createTables(db);
        LinkageManager.getInstance().getDbTableCallback().createTables(db);
        LinkageManager.getInstance().getDbCallback().createTables(db);

        final Collection<Class<? extends DbCallback>> classes = callbackRegistry.values();
        if (null != classes && !classes.isEmpty()) {
            for (Class<? extends DbCallback> css : classes) {
                try {
                    // Each registered class must declare a constructor taking SQLiteDatabase; if
                    // it is missing or anything throws, the error is printed and only that class
                    // is skipped.
                    Constructor<? extends DbCallback> cst = css.getDeclaredConstructor(SQLiteDatabase.class);
                    if (!cst.isAccessible()) {
                        // setAccessible lets non-public constructors be used as well.
                        cst.setAccessible(true);
                    }
                    DbCallback cb = cst.newInstance(db);
                    cb.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //如果是升级版本就删除操作表
        if (newVersion > oldVersion) {
            // Both tables are dropped on any version increase, before the handlers run, so their
            // data is lost.
            if (db != null) {
                dropTable(db, SqliteDbHelper.ADD_ADDRESS_TABLE);
                dropTable(db, OIL_HISTORY_TABLE);
            }

        }

        // Handlers and callbacks get the upgrade after the drops, with the same old and new
        // versions.
        LinkageManager.getInstance().getLinkageHandler().upgradeTables(db, oldVersion, newVersion);
        LinkageManager.getInstance().getDbTableCallback().upgradeTables(db, oldVersion, newVersion);
        LinkageManager.getInstance().getDbCallback().upgradeTables(db, oldVersion, newVersion);

        final Collection<Class<? extends DbCallback>> classes = callbackRegistry.values();
        if (null != classes && !classes.isEmpty()) {
            for (Class<? extends DbCallback> css : classes) {
                try {
                    Constructor<? extends DbCallback> cst = css.getDeclaredConstructor(SQLiteDatabase.class);
                    if (!cst.isAccessible()) {
                        cst.setAccessible(true);
                    }
                    DbCallback cb = cst.newInstance(db);
                    cb.onUpgrade(db, oldVersion, newVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dropTable(SQLiteDatabase database, String tableName) {
        // IF EXISTS makes a missing table a no-op; other SQL errors are printed and ignored.
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        if (database != null) {
            try {
                database.execSQL(dropSql);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
