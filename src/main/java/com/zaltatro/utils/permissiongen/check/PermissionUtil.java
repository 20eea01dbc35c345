/*
 * Helpers behind PermissionGen: an API-level check, a scan for permissions not yet granted, a
 * reflective lookup of the annotated callback method, and resolution of the Activity behind an
 * Activity or Fragment target.
 */
package com.zaltatro.utils.permissiongen.check;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.zaltatro.utils.permissiongen.PermissionFail;
import com.zaltatro.utils.permissiongen.PermissionRefuse;
import com.zaltatro.utils.permissiongen.PermissionSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionUtil {
    private PermissionUtil(){}

    public static boolean isAboveMarshmallow() {// 是否是高于或等于23即6.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Calls checkSelfPermission, which exists only from API 23, so callers check
     * isAboveMarshmallow first, as PermissionGen does; the returned list keeps the input order.
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permission) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String p : permission) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {//获取是否有授权
                deniedPermissions.add(p);//没有授权就申请
            }
        }
        return deniedPermissions;
    }

    /**
     * Limits lookups to the three callback annotations; the method argument is not consulted.
     */
    private static boolean isPermissionAnnotation(Method method, Class clazz) {
        if (clazz.equals(PermissionFail.class) || clazz.equals(PermissionSuccess.class) || clazz.equals(PermissionRefuse.class)) {
            return true;
        }
        return false;
    }

    /**
     * Searches only methods declared on cls itself, so an annotated method inherited from a
     * superclass is not found and the callback is skipped. With several matches, the first in
     * getDeclaredMethods' unspecified order wins.
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class<?> cls, Class<A> annClass) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.isAnnotationPresent(annClass) && isPermissionAnnotation(m, annClass)) {
                return m;
            }
        }
        return null;
    }


    /**
     * A Fragment not attached to an Activity yields null, as does any target that is neither type.
     */
    public  static Activity getActivity(Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }else if(target instanceof Activity){
            return (Activity) target;
        }
        return null;
    }

}
