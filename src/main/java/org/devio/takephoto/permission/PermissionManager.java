/*
 * Works out from a method's name which runtime permissions a TakePhoto call needs, and asks only
 * for the ones not yet granted. checkPermission starts that request under REQUEST_CODE.
 * onRequestPermissionsResult turns the answer for that code into a TPermissionType.
 * handlePermissionsResult takes such a verdict together with the suspended call, and either
 * replays the call or passes the denial message to the listener.
 */
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * TakePhoto 各调用所需的运行时权限：拍照、录像要相机；Android 10 以下读写相册要存储。
 */
public class PermissionManager {

    /**
     * Used for every permission request made here; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED("已获得授权"),
        DENIED("没有相机和存储权限，请在设置中开启"),
        ONLY_CAMERA_DENIED("没有相机权限，请在设置中开启"),
        ONLY_STORAGE_DENIED("没有存储权限，请在设置中开启"),
        WAIT("等待授权"),
        NOT_NEED("无需授权");

        private final String message;

        TPermissionType(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** 需要权限且未全部授予时发起申请并返回 WAIT */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // The list depends only on the method name and the API level. For example, onPickMultiple
        // on Android 10 or later needs nothing, so it returns NOT_NEED without checking anything.
        String[] needed = requiredPermissions(method.getName());
        if (needed.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        // Only the missing permissions are requested. The call itself is not run here, and WAIT
        // tells the caller to hold it until the result comes back.
        contextWrap.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    static String[] requiredPermissions(String methodName) {
        // Capture methods are matched by prefix, so every onPickFromCapture variant needs the
        // camera. Below Android 10, onPickFromCapture gives [CAMERA, WRITE_EXTERNAL_STORAGE] and
        // onPickFromGallery gives only storage; from Android 10 on, storage is never listed.
        boolean camera = methodName.startsWith("onPickFromCapture") || methodName.equals("onTakeVideo");
        boolean storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && (camera || methodName.startsWith("onPickFromGallery") || methodName.equals("onPickMultiple"));
        List<String> list = new ArrayList<>();
        if (camera) list.add(Manifest.permission.CAMERA);
        if (storage) list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return list.toArray(new String[0]);
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or with an empty grant array, count as NOT_NEED rather
        // than as a denial.
        if (requestCode != REQUEST_CODE || permissions == null || grantResults == null || grantResults.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        boolean cameraDenied = false;
        boolean storageDenied = false;
        // Walks only as far as the shorter of the two arrays. Any denied permission other than
        // CAMERA counts as storage, so denying only storage gives ONLY_STORAGE_DENIED and denying
        // both gives DENIED.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                cameraDenied = true;
            } else {
                storageDenied = true;
            }
        }
        if (cameraDenied && storageDenied) return TPermissionType.DENIED;
        if (cameraDenied) return TPermissionType.ONLY_CAMERA_DENIED;
        if (storageDenied) return TPermissionType.ONLY_STORAGE_DENIED;
        return TPermissionType.GRANTED;
    }

    /** 授权后重放挂起的调用；被拒时告诉 listener */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, InvokeListener listener) {
        switch (type) {
            case GRANTED:
                if (invokeParam != null) {
                    try {
                        // Replays the suspended method with its original arguments on the object
                        // InvokeParam holds; a failure is printed and goes no further.
                        invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DENIED:
            case ONLY_CAMERA_DENIED:
            case ONLY_STORAGE_DENIED:
                // Each denial verdict passes on its own message; for example, ONLY_CAMERA_DENIED
                // asks the user to turn on the camera permission in settings.
                if (listener != null) {
                    listener.permissionDenied(type.getMessage());
                }
                break;
            // WAIT and NOT_NEED change nothing.
            default:
                break;
        }
    }
}
