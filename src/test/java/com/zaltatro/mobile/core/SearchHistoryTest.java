/*
 * Gives each test a newly created database. setUp registers DbSchemaHelper with LinkageManager,
 * nulls SqliteDbHelper's static instance through reflection and deletes the file, so
 * SearchHistoryDao.create builds the helper and its tables anew. The tests switch the stored phone
 * through UserSettings to see which rows getHistory returns. tearDown closes the helper and nulls
 * the instance again.
 */
package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.linkage.DbSchemaHelper;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.storage.db.PoiSearchType;
import com.zaltatro.mobile.storage.db.SqliteDbHelper;
import com.zaltatro.mobile.storage.db.dao.SearchHistoryDao;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Search history in zhidao.db (tables from the registered DbSchemaHelper): per phone, newest first,
 * a repeated search moves to the front instead of adding a row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private Context context;
    /**
     * Reflective handle on SqliteDbHelper's static "instance", used in both setUp and tearDown.
     */
    private Field instance;
    private SearchHistoryDao dao;

    @Before
    public void openAFreshDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(context);
        LinkageManager.getInstance().register(new DbSchemaHelper());
        // a fresh database, created with the callbacks registered as at the app's start
        instance = SqliteDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulled before the file is deleted, so the next getInstance opens a new helper on the new
        // file.
        instance.set(null, null);
        context.deleteDatabase(SqliteDbHelper.DB_NAME);
        dao = SearchHistoryDao.create(context);
    }

    @After
    public void closeTheDatabase() throws Exception {
        // Drops the DbSchemaHelper registration so no later test inherits it.
        LinkageManager.getInstance().reset();
        // the helper is process-wide: a later test's app opens its own database, not these rows
        SqliteDbHelper.getInstance(context).close();
        instance.set(null, null);
    }

    @Test
    public void historyIsPerPhoneNewestFirstWithoutRepeats() throws Exception {
        UserSettings.setUserPhone("13800000001");
        // The third save repeats the first name. The expected list has it once, at the front: two
        // entries, not three.
        for (String name : new String[]{"加油站", "停车场", "加油站"}) {
            dao.saveEntity(PoiSearchType.SEARCH, name);
            // The pause keeps consecutive saves from sharing one moment, since the expected order
            // depends on which save came last.
            Thread.sleep(5);
        }
        assertEquals("[加油站, 停车场]", names(dao.getHistory(PoiSearchType.SEARCH)).toString());

        UserSettings.setUserPhone("13800000002");
        // The same dao read under another phone returns no rows.
        assertTrue(dao.getHistory(PoiSearchType.SEARCH).isEmpty());
    }

    @Test
    public void aSearchOnAnotherPhoneLeavesThisPhonesHistory() {
        UserSettings.setUserPhone("13800000001");
        dao.saveEntity(PoiSearchType.SEARCH, "加油站");
        UserSettings.setUserPhone("13800000002");
        dao.saveEntity(PoiSearchType.SEARCH, "加油站");
        // The same name saved under two phones makes one entry per phone; neither save replaces
        // the other.
        assertEquals("[加油站]", names(dao.getHistory(PoiSearchType.SEARCH)).toString());
        UserSettings.setUserPhone("13800000001");
        assertEquals("[加油站]", names(dao.getHistory(PoiSearchType.SEARCH)).toString());
    }

    private static List<String> names(List<PoiSearchResult> results) {
        List<String> names = new ArrayList<>();
        for (PoiSearchResult result : results) {
            names.add(result.getName());
        }
        return names;
    }
}
