package com.zaltatro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.mine.fragment.MineFragment;
import com.zaltatro.mobile.business.splash.SplashActivity;
import com.zaltatro.mobile.callback.PrivacyPolicyDialog;
import com.zaltatro.mobile.carlife.fragment.CarSummaryFragment;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Issue 3: the app's start, from BaseApp through the launcher to MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The preferences wrapper is a process-wide singleton; each test's app starts with its own file. */
    @After
    public void forgetPreferences() throws Exception {
        java.lang.reflect.Field f = com.jalnedor.storage.preference.UserFlowRecorder.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** initAll registers the battery monitor on the application. */
    private boolean sdksStarted() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                return true;
            }
        }
        return false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appStartsTheSdksOnlyOnceConsentIsStored() {
        assertTrue(app instanceof BaseApp);
        assertFalse(sdksStarted());
        UserSettings.acceptPrivacyPolicy();
        BaseApp next = new BaseApp();
        next.attachBaseContext(app.getBaseContext());
        next.onCreate();
        assertTrue(sdksStarted());
    }

    @Test
    public void launcherAsksConsentOnceThenOpensMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        dialog.findViewById(R.id.txt_ok).performClick();
        assertTrue(UserSettings.isPrivacyPolicyAccepted());
        assertTrue(sdksStarted());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted());

        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void decliningConsentStoresNothingAndCloses() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        idle();
        assertFalse(UserSettings.isPrivacyPolicyAccepted());
        assertFalse(sdksStarted());
        assertTrue(splash.get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.bnv_bar);
        int[] items = { R.id.nav_item_main, R.id.nav_item_car_manager, R.id.nav_item_personal };
        Class<?>[] tabs = { CommunityRecommendFragment.class, CarSummaryFragment.class, MineFragment.class };
        for (int i = 0; i < 3; i++) {
            bar.setSelectedItemId(items[i]);
            idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    shown = f;
                }
            }
            assertTrue(tabs[i].isInstance(shown));
        }
    }
}
