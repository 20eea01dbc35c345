/*
 * Requests Android runtime permissions for an Activity or Fragment and reports the outcome by
 * reflection, calling the host's methods annotated with PermissionSuccess or PermissionFail. A
 * builder started by with collects the target, the request code and the permissions. execute then
 * either reports success at once or asks the system only for the permissions not yet granted. The
 * system's answer must be forwarded to onRequestPermissionsResult, which sorts granted results
 * from denied ones. It either notifies failure or first shows a dialog leading to the app's
 * settings page, when a denied permission's shouldShowRequestPermissionRationale returns false.
 * Success callbacks receive the request code; failure callbacks receive the request code and the
 * denied list.
 */
package com.zaltatro.mobile.utils.permissiongen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0权限获取工具类，使用时引入方法
 * 在Activity(Fragment)中需要加入以下代码引入权限获取的回调
 * Override
 * public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 * super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 * PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults,false);
 * }
 * 在申请权限的Activity(Fragment)里写个成功和失败的回调方法，加上注解@PermissionSuccess和@PermissionFail，
 * 成功方法的参数int是请求码；失败方法的参数int是请求码，List<String> permissions为未获取的权限
 * {@code @PermissionFail public void requestLocationFailed(int requestCode, List<String> permissions){ //do something; }}
 * {@code @PermissionSuccess public void requestLocationSuccess(int requestCode){ //do something; }}
 * 在需要获取权限的地方调用 PermissionRequest
 * .with(this).requestCode(REQUEST_CODE). permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
 * .ACCESS_FINE_LOCATION). execute();
 */
public class PermissionRequest {

    /**
     * The host whose annotated methods receive the result: the Activity or Fragment given to one
     * of the two with factories.
     */
    private Object target;

    private int requestCode;

    /**
     * Stays null until permissions is called. Set both the request code and the permissions before
     * execute, since execute is the only method that reads them.
     */
    private String[] permissions;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * When SystemUtils.hasPermissions returns true, no system dialog appears and the success
     * callback runs synchronously inside execute.
     */
    public void execute() {
        if (SystemUtils.hasPermissions(AppEnvironment.getAppContext(), permissions)) {
            notifySuccess(target, requestCode);
        } else {
            requestPermissions(target, requestCode, permissions);
        }
    }

    private static void requestPermissions(Object object, final int requestCode, String[]
            permissions) {
        // Below Android 6.0, permissions are granted at install time, so success is reported
        // without any request.
        if (!PermissionUtils.isAboveMarshmallow()) {
            notifySuccess(object, requestCode);
            return;
        }
        // Only the permissions still missing are requested, so the results that reach
        // onRequestPermissionsResult cover just that subset. For a Fragment, the check uses its
        // host Activity.
        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(object), permissions);

        if (deniedPermissions.size() > 0) {
            if (object instanceof Activity) {
                ((Activity) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                // Reached only for a target that is neither an Activity nor a Fragment, which the
                // public factories do not produce.
                throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
            }
        } else {
            notifySuccess(object, requestCode);
        }
    }


    /**
     * Finds a method carrying PermissionSuccess declared on the target's own class and calls it
     * with the request code. If no such method exists, nothing happens.
     */
    private static void notifySuccess(Object object, int requestCode) {
        if (object == null) {
            return;
        }
        Method successMethod = PermissionUtils.findAnnotatedMethod(object.getClass(), PermissionSuccess.class);
        invokeMethod(object, successMethod, requestCode);
    }

    /**
     * Calls the target's PermissionFail method with two arguments, the request code and the denied
     * list. Nothing happens when the target is null or declares no such method.
     */
    private static void notifyFail(Object object, int requestCode, List<String>
            deniedPermissions) {
        if (object == null) {
            return;
        }
        Method failMethod = PermissionUtils.findAnnotatedMethod(object.getClass(), PermissionFail.class);
        invokeMethod(object, failMethod, requestCode, deniedPermissions);
    }


    /**
     * setAccessible lets private callbacks be invoked. Access errors and exceptions thrown inside
     * the callback are only printed, so a failing callback does not reach the caller. The
     * arguments must match the callback's parameters: one int for success, or an int and a List
     * for failure. Otherwise invoke throws IllegalArgumentException, which is not caught here.
     */
    private static void invokeMethod(Object object, Method method,
                                    Object... objects) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(object, objects);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求权限的回调方法，交给使用PermissionRequest的activity或者Fragment调用
     */
    public static void onRequestPermissionsResult(Object o, int requestCode, String[] permissions, int[] grantResults) {
        // Delegates with showDlg set to true, so the settings dialog appears whenever a denied
        // permission has no rationale.
        onRequestPermissionsResult(o, requestCode, permissions, grantResults, true);
    }

    /**
     * With showDlg false, no dialog is shown and every denial goes straight to the failure
     * callback. A Fragment without an attached Activity, or an object of any other type, makes the
     * call do nothing.
     */
    public static void onRequestPermissionsResult(Object o, int requestCode, String[] permissions, int[] grantResults, boolean showDlg) {
        Activity activity = null;
        if (o instanceof Activity) {
            activity = (Activity) o;
        }
        if (o instanceof Fragment) {
            activity = ((Fragment) o).getActivity();
        }
        if (activity != null) {
            StringBuilder message = new StringBuilder();

            List<String> deniedPermissions = new ArrayList<>();
            boolean gotEssentialPermissions = true;
            // 找到需要却未被获取的权限
            if (grantResults != null && grantResults.length > 0) {
                // permissions and grantResults are parallel arrays indexed together, so
                // permissions must be at least as long as grantResults.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);

                        // A denied permission whose rationale check returns false adds one line to
                        // the dialog text and clears gotEssentialPermissions. Example: CAMERA
                        // denied with no rationale and RECORD_AUDIO granted give deniedPermissions
                        // [CAMERA] and the message "未获取照相功能权限" followed by a newline.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            message.append("未获取").append(PermissionMessages.getDescription(permissions[i])).append("权限").append("\n");
                            gotEssentialPermissions = false;
                        }
                    }
                }
            }
            if (deniedPermissions.size() > 0) {
                // When the dialog is shown, the failure callback waits for its cancel button.
                // Otherwise the callback runs now with every denied permission, including those
                // that still have a rationale.
                if (!gotEssentialPermissions && showDlg) {
                    showRationaleDialog(activity, message.toString(), o, requestCode, deniedPermissions);
                } else {
                    notifyFail(o, requestCode, deniedPermissions);
                }
            } else if (grantResults != null && grantResults.length > 0) {
                // Null or empty results mean the request was interrupted, so neither callback runs.
                notifySuccess(o, requestCode);
            }
        }
    }

    /**
     * Cancel reports failure with the denied list captured here. The settings button opens this
     * app's details page and calls neither callback, so on that path the host gets no result from
     * this helper.
     */
    private static void showRationaleDialog(final Activity context, String message, final Object o, final int requestCode, final List<String>
            deniedPermissions) {

        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("权限提示");
        dialog.setCancelable(false);
        dialog.setContentText(message);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens the system settings
                // page for this app, where the user can grant permissions by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, 0xffff);
            }
        });

        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFail(o, requestCode, deniedPermissions);
            }
        });
        dialog.show();
    }
}
