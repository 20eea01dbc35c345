/*
 * Fans out the application's activity lifecycle events to any number of registered listeners, and
 * counts started activities to tell whether the app is in the foreground. init must run with the
 * Application before anything is forwarded. register and unregister may be called at any time,
 * even from inside a callback, because the listener list is copy-on-write.
 * ActivityLifecycleCallback lets a listener override only the events it needs.
 */
package com.jalnedor.utilslib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 向注册者转发全部 Activity 的生命周期回调，并记录应用是否在前台
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    /**
     * Each dispatch loop iterates a snapshot, so a listener that removes itself mid-dispatch
     * neither throws nor changes the current pass. The change applies from the next event.
     */
    private final CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Activities between onStart and onStop. For example, A started (1), B started (2), A stopped
     * (1) keeps the app in the foreground.
     */
    private int startedCount;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Later calls, even with another Application, are ignored, so the manager never registers
        // twice.
        if (this.application == null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void register(Application.ActivityLifecycleCallbacks callback) {
        // A listener added twice still gets each event only once; null is ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    public void registerCallback(ActivityLifecycleCallback callback) {
        register(callback);
    }

    public void unregisterCallback(ActivityLifecycleCallback callback) {
        unregister(callback);
    }

    /** 有已 start 未 stop 的 Activity 时为前台 */
    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted before forwarding, so listeners already see isForeground() as true.
        startedCount++;
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before forwarding, so the last stop already reports background to listeners.
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before init.
        if (startedCount > 0) startedCount--;
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityDestroyed(activity);
    }

    /** 只需覆写关心的回调 */
    public abstract static class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
