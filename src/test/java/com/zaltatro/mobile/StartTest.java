/*
 * Checks the app's start path in Robolectric: SDK setup waiting for consent, the launcher's
 * consent dialog, MainActivity's tabs, login and logout reaching receivers, foreground reporting,
 * and scheme routes that wait for the main screen. It also checks the battery and sensor listener
 * registries. Each test begins with NewProcess.start and ends by logging out, closing every screen
 * open() recorded and restoring the singletons with NewProcess.end. Helpers read Robolectric's
 * shadows: registered receivers, shown dialogs, and the started-intent queue that nextStarted()
 * consumes one intent at a time.
 */
package com.zaltatro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.mine.activity.FeedbackActivity;
import com.zaltatro.mobile.business.mine.fragment.MineFragment;
import com.zaltatro.mobile.business.splash.SplashActivity;
import com.zaltatro.mobile.c.ReceiverCallback;
import com.zaltatro.mobile.c.SensorEventAdapter;
import com.zaltatro.mobile.callback.PrivacyPolicyDialog;
import com.zaltatro.mobile.carlife.fragment.CarSummaryFragment;
import com.zaltatro.mobile.helper.BatteryMonitor;
import com.zaltatro.mobile.helper.SensorHelper;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.third_ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** The app's start, from BaseApp through the launcher to MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final NewProcess process = new NewProcess();
    /**
     * Controllers from open(), closed in order at teardown unless a test removes one it closed
     * itself.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Opens a screen the way the system does; it is closed when the test ends. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> cls) {
        // No intent is passed and the looper is not idled here; tests call idle() when they need
        // posted work done.
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        opened.add(controller);
        return controller;
    }

    @Before
    public void newProcess() throws Exception {
        // Consent is not stored here, so each test starts from an app that has not accepted the
        // privacy policy.
        process.start(app);
    }

    @After
    public void endProcess() throws Exception {
        // Logs out first, whether or not the test logged in, then closes the screens.
        LoginSession.logout(app);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        process.end();
    }

    /** initAll registers the battery monitor on the application. */
    private boolean sdksStarted() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // A receiver for ACTION_BATTERY_CHANGED on the application is the sign that SDK setup
            // ran.
            if (w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                return true;
            }
        }
        return false;
    }

    private void idle() {
        // Advances the main looper's clock by 4 seconds and runs what is due by then, enough in
        // these tests for the splash screen to start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The consent dialog, if shown (the server stand-in may put its own message above it). */
    private Dialog consent() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // instanceof and isShowing together skip other dialogs and dismissed ones.
            if (dialog instanceof PrivacyPolicyDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Pops one started intent; null means nothing more was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void logIn(String token, String userId) {
        // A minimal login response, token plus user id, stored through the same call the login
        // flow uses; loginAndLogoutReachTheAppsReceivers shows it reaches AdManager.
        LoginData data = new LoginData();
        data.result = new LoginData.LoginResult();
        data.result.setToken(token);
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        data.result.setUserInfo(info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", data);
        LoginSession.saveLoginData(app, bundle);
    }

    @Test
    public void appStartsTheSdksOnlyOnceConsentIsStored() {
        assertTrue(app instanceof BaseApp);
        // process.start ran onCreate without consent, so nothing is registered yet; the second
        // onCreate after consent registers the battery receiver.
        assertFalse(sdksStarted());
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        assertTrue(sdksStarted());
    }

    @Test
    public void launcherAsksConsentOnceThenOpensMain() {
        open(SplashActivity.class);
        // Accepting stores consent and starts setup at once, before the splash moves on.
        consent().findViewById(R.id.txt_ok).performClick();
        assertTrue(UserSettings.isPrivacyPolicyAccepted());
        assertTrue(sdksStarted());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Clears the record of shown dialogs so consent() sees only what the second launch shows;
        // null there means consent is not asked again.
        ShadowDialog.reset();
        open(SplashActivity.class);
        assertNull(consent());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void decliningConsentStoresNothingAndCloses() {
        ActivityController<SplashActivity> splash = open(SplashActivity.class);
        // Idling after cancel gives any delayed start its chance, so finding nothing started below
        // means none was queued.
        consent().findViewById(R.id.txt_cancel).performClick();
        idle();
        assertFalse(UserSettings.isPrivacyPolicyAccepted());
        assertFalse(sdksStarted());
        assertTrue(splash.get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity main = open(MainActivity.class).get();
        BottomNavigationView bar = main.findViewById(R.id.bnv_bar);
        int[] items = { R.id.nav_item_main, R.id.nav_item_car_manager, R.id.nav_item_personal };
        Class<?>[] tabs = { CommunityRecommendFragment.class, CarSummaryFragment.class, MineFragment.class };
        // For each item, the visible fragment in fragment_container after selection must be the
        // matching class, e.g. nav_item_main gives CommunityRecommendFragment.
        for (int i = 0; i < 3; i++) {
            bar.setSelectedItemId(items[i]);
            idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments of earlier tabs stay added but hidden, so only the one not hidden
                // counts.
                if (!f.isHidden() && f.getId() == R.id.fragment_container) {
                    shown = f;
                }
            }
            assertTrue(tabs[i].isInstance(shown));
        }
    }

    @Test
    public void loginAndLogoutReachTheAppsReceivers() {
        logIn("t1", "u1");
        assertTrue(UserSettings.isLoggedIn());
        assertEquals("u1", UserSettings.getUserId());
        // AdManager learns the user id from the login and loses it, back to null, on logout.
        assertEquals("u1", AdManager.getInstance().getUserId());

        LoginSession.logout(app);
        assertFalse(UserSettings.isLoggedIn());
        assertNull(AdManager.getInstance().getUserId());
    }

    @Test
    public void foregroundAndBackgroundAreReportedForALoggedInUser() {
        StandIn server = ServerCalls.start();
        logIn(server.signIn("13800000001"), "10001");
        ActivityController<MainActivity> main = open(MainActivity.class);
        // Opening MainActivity reports appStatus 1 to the server; closing it reports 0.
        ServerCalls.until(() -> server.user("10001").has("appStatus"));
        assertEquals(1, server.user("10001").get("appStatus").getAsInt());

        main.pause().stop();
        // Removed before destroy so teardown does not pause, stop and destroy it a second time.
        opened.remove(main);
        main.destroy();
        ServerCalls.until(() -> server.user("10001").get("appStatus").getAsInt() == 0);
        assertEquals(0, server.user("10001").get("appStatus").getAsInt());
    }

    @Test
    public void schemeRouteWaitsForMainThenReachesItsHandler() {
        StandIn server = ServerCalls.start();
        logIn(server.signIn("13800000002"), "10002");
        // Consent and a second onCreate give a fully started app with no screen open, the state
        // the route is launched in.
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/feedback");
        idle();
        // MainActivity is not open: the app is started again and the route waits.
        assertEquals(SplashActivity.class.getName(), nextStarted());
        assertNull(nextStarted());

        open(MainActivity.class);
        idle();
        assertEquals(FeedbackActivity.class.getName(), nextStarted());
    }

    /** A battery broadcast, as the system sends it, counted by the listeners it reaches. */
    private void batteryChanges() {
        // sendBroadcast queues delivery; idling the main looper runs the receivers before the
        // caller checks counts.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreenListeningBesideTheAppHearsEachBatteryChangeOnce() {
        UserSettings.acceptPrivacyPolicy();
        // onCreate after consent registers the monitor's own receiver, so the assertion checks the
        // screen's listener is not called twice.
        app.onCreate();
        List<Intent> heard = new ArrayList<>();
        ReceiverCallback screen = (context, intent) -> heard.add(intent);
        BatteryMonitor.getInstance().register(app, screen);
        batteryChanges();
        BatteryMonitor.getInstance().unregister(app, screen);
        assertEquals(1, heard.size());
    }

    @Test
    public void batteryChangesGoOnForAListenerWhenAnotherStops() {
        List<Intent> heard = new ArrayList<>();
        ReceiverCallback first = (context, intent) -> { };
        ReceiverCallback second = (context, intent) -> heard.add(intent);
        // No consent here; removing first must leave second registered and receiving.
        BatteryMonitor.getInstance().register(app, first);
        BatteryMonitor.getInstance().register(app, second);
        BatteryMonitor.getInstance().unregister(app, first);
        batteryChanges();
        BatteryMonitor.getInstance().unregister(app, second);
        assertEquals(1, heard.size());
    }

    @Test
    public void batteryListenersMayStopWhenTheyHearAChange() {
        List<ReceiverCallback> heard = new ArrayList<>();
        // Each listener removes itself during delivery; both must still be called, so dispatch
        // keeps going when the list it walks shrinks.
        for (int i = 0; i < 2; i++) {
            BatteryMonitor.getInstance().register(app, new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    heard.add(this);
                    BatteryMonitor.getInstance().unregister(app, this);
                }
            });
        }
        batteryChanges();
        assertEquals(2, heard.size());
    }

    @Test
    public void sensorListenersMayStopWhenTheyHearAReading() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A light sensor is added to the shadow SensorManager before SensorHelper is initialised
        // and registers for it.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(manager).addSensor(light);
        SensorHelper.getInstance().init(app);
        SensorHelper.getInstance().registerSensor(Sensor.TYPE_LIGHT);
        List<Object> heard = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SensorHelper.getInstance().addListener(new SensorEventAdapter() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    heard.add(this);
                    SensorHelper.getInstance().unregisterSensor(Sensor.TYPE_LIGHT, this);
                }
            });
        }
        // One reading of 120 must reach both listeners even though each unregisters itself while
        // handling it.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[] { 120f }).setTimestamp(1).build());
        assertEquals(2, heard.size());
    }
}
