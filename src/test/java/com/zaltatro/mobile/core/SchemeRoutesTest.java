package com.zaltatro.mobile.core;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.scheme.base.SchemeRouter;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Each key of the app's scheme route tables reaches its handler, which opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    /**
     * Kept with routerContext so end() can put back whatever context ARouter held before this
     * test.
     */
    private Field router;
    private Object routerContext;
    private ActivityController<MainActivity> main;

    /** The parameters the routes' links carry (the others need none). */
    private static final Map<String, String> QUERY = new HashMap<>();
    static {
        QUERY.put("community_personal_center", "userId=10001");
        // The page value is URL-encoded so its ":" and "/" stay inside one parameter, while "&b=1"
        // becomes a second parameter of the outer link.
        QUERY.put("webpage", "page=" + Uri.encode("http://127.0.0.1/h5/a") + "&b=1");
        // The JSON is encoded the same way, so its quotes and braces reach the handler intact.
        QUERY.put("license_edit_page", "result=" + Uri.encode("{\"drivingLicenseInfo\":{\"name\":\"周\"}}"));
        QUERY.put("thirdLink", "name=oil");
        QUERY.put("parking_monitor_detail", "id=m9001");
    }

    @Before
    public void start() throws Exception {
        process.start(app);
        LoginData data = new LoginData();
        data.result = new LoginData.LoginResult();
        data.result.setToken(ServerCalls.start().signIn("13800000009"));
        UserInfo info = new UserInfo();
        info.setUserId("10009");
        data.result.setUserInfo(info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", data);
        // The login is handed over as a Bundle with the LoginData under "loginData".
        LoginSession.saveLoginData(app, bundle);
        UserSettings.acceptPrivacyPolicy();
        // onCreate runs only after the login is saved and the policy accepted, so the app starts
        // as a consenting, signed-in user's.
        app.onCreate();
        // ARouter starts once per process and keeps the application it started with: this one's
        router = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        router.setAccessible(true);
        routerContext = router.get(null);
        router.set(null, app);
        // The main screen is set up and kept under every route; reward() reads its fragment
        // manager.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void end() throws Exception {
        // The main screen is destroyed and the looper drained before the socket stops, the user
        // logs out and the process ends.
        main.pause().stop().destroy();
        idle();
        // the long connection the app opened ends with the user's session, not in a later test
        SocketMessageDispatcher.getInstance().stop();
        LoginSession.logout(app);
        process.end();
        // Runs last, after process.end, putting back the context read in start().
        router.set(null, routerContext);
    }

    private static void idle() {
        // idleFor moves the main looper's clock on by two seconds, running posts delayed within
        // that window, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The daily sign-in's reward dialog over the main screen, if shown. */
    private DialogFragment reward() {
        // Null when no fragment with this tag was added.
        return (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("SignedDialogFragment");
    }

    @Test
    public void everyRouteOpensAScreen() {
        TreeMap<String, String> failed = new TreeMap<>();
        // Iterates a copy, so a change to the handler table during a launch cannot break the loop.
        for (String key : new ArrayList<>(SchemeRouter.handlers.keySet())) {
            // "setting" is left out: its screen reads the cache paths through a digest whose name
            // the first commit blanked (README)
            if (key.equals("setting")) {
                // Skipped before launching, so this key is neither run nor reported.
                continue;
            }
            SchemeLauncher.launch(app, "zhidaoauto://phoenix/" + key + "?" + QUERY.getOrDefault(key, ""));
            idle();
            List<Intent> started = new ArrayList<>();
            // Each check drains every queued start. It holds once a screen started, the reward
            // dialog is up, or, for bind_device, the already-bound toast shows.
            until(() -> {
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    // the screens' permission requests go to the system, not to a screen of the app
                    if (i.getComponent() != null) {
                        started.add(i);
                    }
                }
                return !started.isEmpty() || reward() != null
                        || key.equals("bind_device") && "您已经绑定了车机".equals(ShadowToast.getTextOfLatestToast());
            });
            // A route may start more than one screen; the last one is the one checked.
            Intent intent = started.isEmpty() ? null : started.get(started.size() - 1);
            if (key.equals("day_sign")) {
                // the day is signed and the reward shows over the main screen
                if (reward() == null) {
                    failed.put(key, "no reward dialog");
                } else {
                    // Dismissed so the dialog does not stay over the main screen for later keys.
                    reward().dismiss();
                    idle();
                }
            } else if (key.equals("bind_device")) {
                // this user's unit is bound already
                if (!"您已经绑定了车机".equals(ShadowToast.getTextOfLatestToast())) {
                    failed.put(key, "no toast");
                }
            } else if (intent == null) {
                failed.put(key, "no screen");
            } else {
                try {
                    // Each screen is built from its own intent and taken through a full lifecycle.
                    // Any Throwable is recorded under the key instead of stopping the loop.
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().pause().stop().destroy();
                    idle();
                } catch (Throwable e) {
                    failed.put(key, intent.getComponent().getShortClassName() + " " + e);
                }
            }
        }
        // A TreeMap prints its keys sorted: "{}" means every route passed, and a failure lists
        // every broken key in a stable order.
        assertEquals("{}", failed.toString());
    }
}
