/*
 * Resets and restores app-wide static state around each Robolectric test. start() unregisters what
 * the shared Application still holds and saves each singleton field and registry collection into
 * saved, emptying them. It then points AppEnvironment at the app and runs onCreate again. end()
 * writes the saved values back in the same order. The pairing is strict: saved is only appended
 * to, so each instance serves one start followed by one end.
 */
package com.zaltatro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ActivityStack;
import com.mitador.scheme.LocalBroadcastSender;
import com.zaltatro.mobile.helper.BatteryMonitor;
import com.zaltatro.mobile.login.session.SessionReceiver;

import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Test support: Robolectric runs every test in one JVM, so the app-wide singletons still hold an
 * earlier test's app. start() sets them back as in a new process and starts the app on this one;
 * end() puts the earlier values back, so that the tests after it see what they saw before.
 */
public final class NewProcess {

    /**
     * Singleton values first, then copies of the lists, in the order singletons() and lists()
     * return them; end() reads them back by that index order.
     */
    private final List<Object> saved = new ArrayList<>();
    private final ActivityLifecycleManager lifecycle = ActivityLifecycleManager.getInstance();

    private Field[] singletons() throws Exception {
        return new Field[] {
                field(UserFlowRecorder.class, "instance"),
                field(LocalBroadcastSender.class, "instance"),
                field(Class.forName("com.mitador.scheme.LocalReceiverRegistry"), "instance"),
                field(Class.forName("com.mitador.scheme.ReceiverDelegateManager"), "instance"),
                field(ActivityLifecycleManager.class, "application"),
                field(ActivityLifecycleManager.class, "startedCount"),
                field(BatteryMonitor.class, "receiver") };
    }

    private Collection<Object>[] lists() throws Exception {
        return new Collection[] {
                (Collection<Object>) field(ActivityLifecycleManager.class, "callbacks").get(lifecycle),
                (Collection<Object>) field(SessionReceiver.class, "LOGIN_RECEIVERS").get(null),
                (Collection<Object>) field(SessionReceiver.class, "LOGOUT_RECEIVERS").get(null),
                (Collection<Object>) field(ActivityStack.class, "ACTIVITIES").get(null),
                (Collection<Object>) field(BatteryMonitor.class, "listeners").get(BatteryMonitor.getInstance()) };
    }

    public void start(Application app) throws Exception {
        // Receivers left registered on the shared Application by earlier tests are removed so they
        // get no more broadcasts.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            app.unregisterReceiver(w.broadcastReceiver);
        }
        app.unregisterActivityLifecycleCallbacks(lifecycle);
        for (Field f : singletons()) {
            Object owner = owner(f);
            saved.add(f.get(owner));
            // An int field such as startedCount goes back to 0, every other field to null.
            f.set(owner, f.getType() == int.class ? (Object) 0 : null);
        }
        for (Collection<Object> list : lists()) {
            // A copy is saved, since the list itself is cleared right after.
            saved.add(new ArrayList<>(list));
            list.clear();
        }
        AppEnvironment.setAppContext(app);
        app.onCreate();
    }

    public void end() throws Exception {
        int i = 0;
        for (Field f : singletons()) {
            f.set(owner(f), saved.get(i++));
        }
        for (Collection<Object> list : lists()) {
            // Cleared first so entries the test added are dropped before the saved ones return.
            list.clear();
            list.addAll((Collection<Object>) saved.get(i++));
        }
    }

    private Object owner(Field f) {
        // Static fields have no owner; the ActivityLifecycleManager and BatteryMonitor fields are
        // read on their instances.
        return f.getDeclaringClass() == ActivityLifecycleManager.class ? lifecycle
                : f.getDeclaringClass() == BatteryMonitor.class ? BatteryMonitor.getInstance() : null;
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
