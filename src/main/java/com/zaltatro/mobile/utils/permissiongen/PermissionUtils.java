/*
 * Static helpers for the permission flow: a platform version check, a filter that keeps the
 * permissions an Activity lacks, a reflective search for callback methods, and a way to get an
 * Activity from an Activity or Fragment host. PermissionRequest calls them while requesting
 * permissions and notifying its host.
 */
package com.zaltatro.mobile.utils.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Uses checkSelfPermission, which exists only from Android 6.0, so callers check
     * isAboveMarshmallow first. The activity must not be null. The result keeps the input order.
     */
    public static List<String> findDeniedPermissions(Activity activity, final String... permissions) {
        final List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private static boolean isPermissionAnnotation(final Method method, final Class annotation) {
        if (annotation.equals(PermissionFail.class)) {
            return true;
        }
        if (annotation.equals(PermissionSuccess.class)) {
            return true;
        }

        return false;
    }

    /**
     * Searches only methods declared directly on cls, not inherited ones, and returns the first
     * match in reflection order, so a class should declare one method per annotation. Returns null
     * when none matches.
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class cls, Class<A> annotation) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                if (isPermissionAnnotation(method, annotation)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for any other type and for a Fragment not attached to an Activity.
     */
    public static Activity getActivity(Object object) {
        if (object instanceof Fragment) {
            return  ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            return  (Activity) object;
        }
        return null;
    }
}
