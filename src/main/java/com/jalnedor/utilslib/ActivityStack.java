/*
 * Keeps a static, lock-guarded list of activities in insertion order and offers lookups and bulk
 * finish requests over it. The list changes only through add and remove, which callers must invoke
 * around each activity's lifetime; finish() alone does not take an entry out. Bulk operations
 * iterate a copy made under the lock.
 */
package com.jalnedor.utilslib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建未销毁的 Activity，按创建顺序保存；最后加入的为栈顶
 */
public class ActivityStack {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        // Null and repeated entries are ignored, so an activity keeps its first position.
        if (activity != null && !ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static synchronized Activity getTopActivity() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
    }

    public static synchronized boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity activity : ACTIVITIES) {
            // Exact class match only: a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public static void finishCurrentActivity() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    /** 结束给定类的全部实例 */
    @SafeVarargs
    public static void finishActivities(Class<? extends Activity>... classes) {
        // Iterates a copy, so remove calls made while finishing cannot alter the list being
        // walked.
        for (Activity activity : snapshot()) {
            for (Class<? extends Activity> cls : classes) {
                if (activity.getClass() == cls) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    public static void finishActivity(Class<? extends Activity> cls) {
        finishActivities(cls);
    }

    /** 结束除给定类以外的全部 Activity */
    public static void finishAllExcept(Class<? extends Activity> cls) {
        for (Activity activity : snapshot()) {
            // Exact class comparison, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    private static synchronized List<Activity> snapshot() {
        return new ArrayList<>(ACTIVITIES);
    }
}
