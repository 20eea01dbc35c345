/*
 * Opens the system settings page for the calling app's own package.
 */
package com.zaltatro.utils.permissiongen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user can grant a denied permission.
 */
public class SettingsLauncher {

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's package name picks this app's details page, not a
        // general settings list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
