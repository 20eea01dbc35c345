/*
 * Launches the system package installer for an APK file through a FileProvider content URI.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallUtils {

    /**
     * 打开系统安装器安装 apk
     *
     * @param packageName 应用包名，FileProvider 的 authority 为 packageName + ".fileprovider"
     */
    public static void installApk(Context context, String filePath, String packageName) {
        File file = new File(filePath);
        // Throws IllegalArgumentException when no provider with this authority covers the file.
        Uri uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows launching from a non-Activity context; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
