/*
 * Static helpers that decide whether a request's caller can still take results, and that get a
 * Context from it. isAlive branches on the caller's type and recurses from a Fragment or View to
 * its Activity or Context; findActivity unwraps ContextWrapper layers to reach an Activity.
 */
package com.mitador.network.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The life state of a request's caller (an Activity, a Fragment, a View or another Context).
 */
public final class LifecycleUtils {

    private LifecycleUtils() {
    }

    /**
     * False once the caller is gone: a finishing or destroyed Activity, a Fragment no longer added
     * to a live Activity, a View whose Activity is gone, or a null caller.
     */
    public static boolean isAlive(Object target) {
        if (target == null) {
            return false;
        }
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            // A Fragment with no Activity gets null from getActivity, which counts as dead.
            return fragment.isAdded() && !fragment.isDetached() && isAlive(fragment.getActivity());
        }
        if (target instanceof View) {
            // A View's context is often an Activity or a wrapper around one, which the recursion
            // resolves.
            return isAlive(((View) target).getContext());
        }
        Activity activity = findActivity(target);
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Anything with no Activity behind it, such as the application context or a plain object,
        // counts as alive.
        return true;
    }

    /**
     * The Context of the caller, or null when it has none.
     */
    public static Context getContext(Object target) {
        // Context is checked first, so an Activity comes back as it is.
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getContext();
        }
        if (target instanceof View) {
            return ((View) target).getContext();
        }
        return null;
    }

    private static Activity findActivity(Object target) {
        Object context = target;
        // Follows getBaseContext through nested wrappers, such as a ContextThemeWrapper around an
        // Activity, and returns null at the first context that is not a wrapper or at a
        // non-Context object.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
