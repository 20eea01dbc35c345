/*
 * Builds a runtime-permission request for an Activity or Fragment and reports the outcome by
 * reflectively calling that object's methods marked with PermissionSuccess, PermissionFail or
 * PermissionRefuse. A caller chains with, permissions and requestCode, then calls request. If the
 * permissions are already held, or the platform predates runtime permissions, the success method
 * runs at once; otherwise only the missing ones are requested from the system. The system's answer
 * must then be passed to onPermissionsResult, which sorts the results and picks which of the three
 * callbacks to run.
 */
package com.zaltatro.utils.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zaltatro.utils.common.SystemUtils;
import com.zaltatro.utils.permissiongen.check.PermissionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    /**
     * The Activity or Fragment that issues the request and whose annotated methods receive the
     * outcome.
     */
    private Object target;
    /**
     * Echoed to every annotated callback so one object can tell several requests apart; stays 0 if
     * requestCode is never called.
     */
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Object target) {
        this.target = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionGen requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The passed activity is used only for the up-front check, while callbacks go to the target
     * given to with; permissions must be set before this call because they are read here.
     */
    public void request(Activity activity) {
        if(SystemUtils.hasPermissions(activity.getApplicationContext(), permissions)){
            invokeSuccess(target, requestCode);
        }else {
            requestPermissions(target, requestCode, permissions);
        }
    }

    private static void requestPermissions(Object object, int requestCode, String[] permissions) {
        // Below API 23 permissions are granted at install, so there is nothing to ask and success
        // is reported immediately.
        if (!PermissionUtil.isAboveMarshmallow()) {
            invokeSuccess(object, requestCode);
            return;
        }
        Activity activity = PermissionUtil.getActivity(object);
        // Only permissions still missing are requested; e.g. asking for CAMERA and RECORD_AUDIO
        // with CAMERA already granted sends just RECORD_AUDIO, with the same requestCode.
        final List<String> deniedPermission = PermissionUtil.getDeniedPermissions(activity, permissions);
        if (deniedPermission.size() > 0) {
            // The answer comes back through the platform's onRequestPermissionsResult on this same
            // object, so a Fragment request is answered to the Fragment rather than to its
            // Activity.
            if (object instanceof Activity) {
                ((Activity) object).requestPermissions(deniedPermission.toArray(new String[deniedPermission.size()]), requestCode);
            } else if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(deniedPermission.toArray(new String[deniedPermission.size()]), requestCode);
            } else {
                // Only Activity and Fragment can issue requests, so any other target type is
                // rejected here.
                throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
            }
        } else {
            invokeSuccess(object, requestCode);
        }
    }

    /**
     * Reports success with just the request code; a null target, or a class without such a method,
     * makes this do nothing.
     */
    private static void invokeSuccess(Object object, int requestCode) {
        if(object == null) return;
        Method method = PermissionUtil.findAnnotatedMethod(object.getClass(), PermissionSuccess.class);
        invokeMethod(object, method, requestCode);
    }

    private static void invokeFail(Object object, int requestCode, List<String> permissions) {
        if(object == null) return;
        Method method = PermissionUtil.findAnnotatedMethod(object.getClass(), PermissionFail.class);
        invokeMethod(object, method, requestCode, permissions);
    }

    private static void invokeRefuse(Object object, String message, int requestCode, List<String> permissions){
        if(object == null) return;
        Method method = PermissionUtil.findAnnotatedMethod(object.getClass(), PermissionRefuse.class);
        invokeMethod(object, method, message, requestCode, permissions);
    }

    /**
     * Passes params in order, so the annotated method's parameters must match the types sent by
     * its invoke helper. A missing method does nothing, and access failures or exceptions thrown
     * inside the callback are printed and swallowed instead of reaching the caller.
     */
    private static void invokeMethod(Object object, Method method, Object... params) {
        try {
            if (method != null) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(object, params);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates with showRationale true, so permanently refused permissions go to the
     * PermissionRefuse method.
     */
    public static void onPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        onPermissionsResult(object, requestCode, permissions, grantResults, true);
    }

    /**
     * grantResults[i] must belong to permissions[i]. With a null or empty grantResults, as when a
     * request is interrupted, or with no resolvable Activity, no callback runs.
     */
    public static void onPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults, boolean showRationale) {
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
        }
        if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        }

        if(activity != null) {
            StringBuilder message = new StringBuilder();
            List<String> failed = new ArrayList<>();
            boolean allCompleted = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        failed.add(permissions[i]);
                        // After a denial, a false rationale flag means the system will no longer
                        // show the prompt, so such a permission adds a line of fixed text around
                        // PermissionMessages.describe's description.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){
                            allCompleted = false;
                            message.append("未获取");
                            message.append(PermissionMessages.describe(permissions[i]));
                            message.append("权限\n");
                        }
                    }

                }
            }
            if(failed.size() > 0){
                // Worked case: CAMERA granted and RECORD_AUDIO denied without rationale gives
                // failed=[RECORD_AUDIO] and allCompleted false, so with showRationale true the
                // refuse method gets the one-line message, the code and one entry. If every denial
                // can still show a rationale, or showRationale is false, the fail method runs
                // instead.
                if(!allCompleted && showRationale){
                    invokeRefuse(object, message.toString(), requestCode, failed);
                }else {
                    invokeFail(object, requestCode, failed);
                }
            }else if (grantResults != null && grantResults.length > 0) {
                invokeSuccess(object, requestCode);
            }
        }
    }

    private static void handleRationale(Activity activity, String message, Object target, int requestCode, List<String> failed){
    }

}
