/*
 * Runs SchemeRouter's gate with a test route and a test linkage, so each step the gate takes
 * leaves a word in EVENTS. Linkage.attach adds "login", Route.launchApp adds "relaunch", and
 * Route.handleScheme adds "handled" plus the id. The static `linked` flag decides what isLinked
 * reports, so the test can open the link step at will. setUp registers both pieces and tearDown
 * removes them, because LinkageManager and SchemeRouter's handler table outlive a test. The second
 * test reads UserStatusLoader.isDriveReady against the stored sn and sim status.
 */
package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.helper.UserStatusLoader;
import com.zaltatro.mobile.linkage.ContextLinkage;
import com.zaltatro.mobile.linkage.LinkageHandler;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.scheme.base.SchemeRouter;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Scheme routes pass the gate: not logged in -> login with the route kept; not linked -> kept and
 * the app relaunched; else handled. Login data saved by UserInfoManager opens the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeGateTest {

    /**
     * SchemeRouter is given Route as a class, not an instance, so the handler reports through
     * static state. Cleared in setUp.
     */
    static final List<String> EVENTS = new ArrayList<>();
    /**
     * Read by every Linkage.isLinked call. setUp resets it to false.
     */
    static boolean linked;

    /**
     * Overrides only the final action and the relaunch, so the gating in BaseSchemeHandler runs as
     * it does in the app.
     */
    public static class Route extends BaseSchemeHandler {
        @Override
        protected void handleScheme(Context context, String uri, Map<String, String> params) {
            EVENTS.add("handled " + params.get("id"));
        }

        @Override
        protected void launchApp(Context context) {
            EVENTS.add("relaunch");
        }
    }

    /**
     * One object serves both linkage interfaces. Only attach and isLinked have effects; every
     * other method does nothing.
     */
    static class Linkage implements ContextLinkage, LinkageHandler {
        @Override public void attach(Context context) { EVENTS.add("login"); }
        @Override public void attachWithName(Context context, String name) { }
        @Override public void initialize(Context appContext) { }
        @Override public void startWithUrl(Context context, String url) { }
        @Override public void navigate(Context context, Bundle bundle) { }
        @Override public boolean isLinked() { return linked; }
        @Override public void refresh() { }
        @Override public void handleAction(Context context, Bundle bundle) { }
        @Override public void open(Context context, Bundle bundle) { }
        @Override public void publish(Activity activity, Serializable data) { }
        @Override public void createTables(SQLiteDatabase db) { }
        @Override public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) { }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(context);
        UserSettings.clearUserInfo();
        EVENTS.clear();
        linked = false;
        // Registered fresh each test. tearDown resets the manager so no later test sees this
        // linkage.
        LinkageManager.getInstance().register(new Linkage());
        SchemeRouter.register("gate_test", Route.class);
    }

    @After
    public void tearDown() {
        LinkageManager.getInstance().reset();
        // Removes the route key from the shared handler table.
        SchemeRouter.handlers.remove("gate_test");
    }

    @Test
    public void routeWaitsForLoginAndLinkThenRunsOnce() {
        // Not logged in: the gate calls the linkage's attach, and the route is not handled.
        SchemeRouter.dispatch(context, "gate_test", Collections.singletonMap("id", "1"));
        assertEquals("[login]", EVENTS.toString());

        LoginData data = new LoginData();
        data.result = new LoginData.LoginResult();
        data.result.setToken("t");
        UserInfo info = new UserInfo();
        info.setUserId("u1");
        data.result.setUserInfo(info);
        // Saving login data with a token and a user id is what lets the second dispatch past the
        // login check; the asserts confirm both were stored.
        new UserInfoManager().saveLoginData(data);
        assertTrue(UserSettings.isLoggedIn());
        assertEquals("u1", UserSettings.getUserId());

        // Logged in but not linked: the route is kept and the app is relaunched instead of
        // handling it.
        SchemeRouter.dispatch(context, "gate_test", Collections.singletonMap("id", "2"));
        assertEquals("[login, relaunch]", EVENTS.toString());

        linked = true;
        // Flushing twice checks that a pending route is dropped once it runs, so the second call
        // adds nothing.
        SchemeRouter.flushPending();
        SchemeRouter.flushPending();
        // The pending store keeps only the latest route.
        assertEquals("[login, relaunch, handled 2]", EVENTS.toString());
    }

    @Test
    public void driveReadyNeedsSnAndSimStatusTwo() {
        // Drive readiness needs both an sn and sim status 2. Status 1 is refused, and clearing
        // user info makes it false again.
        UserSettings.setSn("SN1");
        UserSettings.setSimStatus(1);
        assertFalse(UserStatusLoader.getInstance().isDriveReady());
        UserSettings.setSimStatus(2);
        assertTrue(UserStatusLoader.getInstance().isDriveReady());
        UserSettings.clearUserInfo();
        assertFalse(UserStatusLoader.getInstance().isDriveReady());
    }
}
