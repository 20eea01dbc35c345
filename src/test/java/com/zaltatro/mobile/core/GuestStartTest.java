package com.zaltatro.mobile.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A guest's start asks for the user's own data too; the public lists answer a guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        // Order matters: the process starts first, then the server, then consent, and onCreate
        // runs last, so initialization sees consent already given.
        process.start(app);
        ServerCalls.start();
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
    }

    @After
    public void end() throws Exception {
        // main is assigned in every test, and teardown relies on that to run the activity down
        // before ending the process.
        main.pause().stop().destroy();
        process.end();
    }

    /**
     * Depth-first search; a match must equal the whole text, so a TextView that only contains it
     * does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean expiredSessionShown() {
        // getShownDialogs also lists dialogs that were later dismissed, so only those still
        // showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "登录已过期，请重新登录")) {
                return true;
            }
        }
        return false;
    }

    /** A guest opens 我的: the personal tab asks for its header and wallet, and no warning of an expired session shows. */
    @Test
    public void aGuestOpensThePersonalTabWithNoExpiredSession() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_personal);
        ServerCalls.settle(); // the tab's requests answer
        assertFalse(expiredSessionShown());
    }

    @Test
    @Config(qualifiers = "h3000dp") // the feed's second card is laid out too
    public void aGuestSeesTheRecommendedListAndNoExpiredSession() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        // Each poll advances the main looper by 100 ms of fake time, so delayed posts and answered
        // requests run before both texts are checked.
        ServerCalls.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(root, "每日签到") && shows(root, "保养多久做一次？");
        });
        assertTrue(shows(root, "每日签到"));
        // The same check as expiredSessionShown, written out inline.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "登录已过期，请重新登录"));
        }
    }
}
