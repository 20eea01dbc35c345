/*
 * Static shortcuts that build and execute a PermissionRequest for an activity or fragment, with or
 * without a request code. The request overloads only forward to requestPermissions. openSettings
 * opens the system page for this app, where the user can grant permissions by hand.
 */
package com.zaltatro.mobile.utils.permissiongen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Shorthand for PermissionRequest: results come back through the target's
 * {@link PermissionSuccess} / {@link PermissionFail} methods.
 */
public final class PermissionRequester {

    /**
     * No instances; every member is static.
     */
    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        PermissionRequest.with(activity).requestCode(requestCode).permissions(permissions).execute();
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        PermissionRequest.with(fragment).requestCode(requestCode).permissions(permissions).execute();
    }

    /**
     * No requestCode is set here, so the request carries whatever code PermissionRequest uses by
     * default.
     */
    public static void requestPermissions(Activity activity, String... permissions) {
        PermissionRequest.with(activity).permissions(permissions).execute();
    }

    public static void requestPermissions(Fragment fragment, String... permissions) {
        PermissionRequest.with(fragment).permissions(permissions).execute();
    }

    /**
     * Shorter alias that only forwards to requestPermissions with the same arguments.
     */
    public static void request(Activity activity, int requestCode, String... permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    public static void request(Fragment fragment, int requestCode, String... permissions) {
        requestPermissions(fragment, requestCode, permissions);
    }

    public static void request(Activity activity, String... permissions) {
        requestPermissions(activity, permissions);
    }

    public static void request(Fragment fragment, String... permissions) {
        requestPermissions(fragment, permissions);
    }

    /**
     * 打开应用详情设置页
     */
    public static void openSettings(Activity activity) {
        // A null activity is ignored, since there is nothing to start the settings page from.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI holding this app's package name selects whose details page the settings
        // screen shows.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
