/*
 * Picks a fresh JPEG file path for saving images, and tells remote URLs apart from local paths.
 */
package com.darsh.multipleimageselect.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** 保存图片用的新文件（应用的图片目录下，按时间命名） */
    public static File getTempImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so a Pictures
            // folder under internal files is used instead.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static boolean isRemoteFile(String path) {
        // The prefix match is case-sensitive; null gives false.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
