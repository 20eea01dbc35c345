package com.zaltatro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.mitador.scheme.LocalBroadcastSender;
import com.zaltatro.mobile.login.session.SessionReceiver;

import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Collection;

/** Test support: the app's start as in a new process. */
public final class NewProcess {

    /**
     * Robolectric runs every test in one JVM, so the app-wide singletons still hold an earlier
     * test's app. They are set back as in a new process, and the app starts again on this one.
     */
    public static void start(Application app) throws Exception {
        forget(app);
        app.onCreate();
    }

    /** Sets the app-wide singletons back, so that the next test's app starts as in a new process. */
    public static void forget(Application app) throws Exception {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            app.unregisterReceiver(w.broadcastReceiver);
        }
        field(UserFlowRecorder.class, "instance").set(null, null);
        field(LocalBroadcastSender.class, "instance").set(null, null);
        field(Class.forName("com.mitador.scheme.LocalReceiverRegistry"), "instance").set(null, null);
        field(Class.forName("com.mitador.scheme.ReceiverDelegateManager"), "instance").set(null, null);
        ActivityLifecycleManager lifecycle = ActivityLifecycleManager.getInstance();
        app.unregisterActivityLifecycleCallbacks(lifecycle);
        field(ActivityLifecycleManager.class, "application").set(lifecycle, null);
        field(ActivityLifecycleManager.class, "startedCount").set(lifecycle, 0);
        ((Collection<?>) field(ActivityLifecycleManager.class, "callbacks").get(lifecycle)).clear();
        ((Collection<?>) field(SessionReceiver.class, "LOGIN_RECEIVERS").get(null)).clear();
        ((Collection<?>) field(SessionReceiver.class, "LOGOUT_RECEIVERS").get(null)).clear();
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
