package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.server.StandIn;

/** Issue 7: each key of the app's scheme route tables reaches its handler, which opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        process.start(app);
        StandIn server = ServerCalls.start();
        LoginData data = new LoginData();
        data.result = new LoginData.LoginResult();
        data.result.setToken(server.signIn("13800000006"));
        UserInfo info = new UserInfo();
        info.setUserId("10006");
        data.result.setUserInfo(info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", data);
        LoginSession.saveLoginData(app, bundle);
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        UserSettings.setSn("ZT20230006");
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void end() throws Exception {
        LoginSession.logout(app);
        main.pause().stop().destroy();
        process.end();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static final java.util.Map<String, String> QUERY = new java.util.HashMap<>();
    static {
        QUERY.put("community_personal_center", "userId=10001");
        QUERY.put("webpage", "page=" + android.net.Uri.encode("http://127.0.0.1/h5/a") + "&b=1");
        QUERY.put("license_edit_page", "result=" + android.net.Uri.encode("{\"drivingLicenseInfo\":{\"name\":\"x\"}}"));
        QUERY.put("thirdLink", "name=oil");
    }

    @Test
    public void everyRouteOpensAScreen() {
        TreeMap<String, String> failed = new TreeMap<>();
        List<String> keys = new ArrayList<>(SchemeRouter.handlers.keySet());
        for (String key : keys) {
            while (shadowOf(app).getNextStartedActivity() != null) { }
            SchemeLauncher.launch(app, "zhidaoauto://phoenix/" + key + "?" + QUERY.getOrDefault(key, "id=1"));
            idle();
            ServerCalls.until(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = null;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                intent = i;
            }
            if (intent == null || intent.getComponent() == null) {
                failed.put(key, "nothing " + intent);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                idle();
                c.pause().stop().destroy();
                System.out.println("ROUTE " + key + " -> " + cls.getSimpleName());
            } catch (Throwable e) {
                failed.put(key, intent.getComponent().getShortClassName() + " " + e);
                e.printStackTrace();
            }
        }
        System.out.println("KEYS " + keys.size() + " FAILED " + failed.size());
        failed.forEach((k, v) -> System.out.println("FAILED " + k + ": " + v));
        assertEquals("{}", failed.toString());
    }
}
