/*
 * Chooses a cache directory for files: the external cache when external storage is mounted, the
 * internal cache otherwise. Paths, temp files and saved PNG bitmaps are all placed inside it.
 * Every method goes through getCacheDir, so the storage state at call time decides where a file
 * lands.
 */
package com.zaltatro.mobile.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zaltatro.mobile.AppEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileImUtil {

    private static String PATH_SEPARATOR = "/";

    public enum FileType {IMG, AUDIO, VIDEO, FILE}

    private FileImUtil() {
    }

    /**
     * 获取存储文件的目录
     *
     * @return null, 创建失败; 其它,文件保存的位置
     */
    private static File getCacheDir() {
        File dir = null;
        // getExternalCacheDir can return null even when storage is mounted; getCachePath turns
        // that null into an empty string.
        if (!isExternalStorageMounted()) {
            dir = AppEnvironment.getAppContext().getCacheDir();
        } else {
            dir = AppEnvironment.getAppContext().getExternalCacheDir();
        }
        return dir;
    }

    /**
     * 获取存储文件的路径
     *
     * @param filename 文件名称
     */
    public static String getCachePath(String filename) {
        File dir = getCacheDir();
        if (dir == null) {
            return "";
        } else {
            return dir.getAbsolutePath() + PATH_SEPARATOR + filename;
        }
    }

    /**
     * 是否挂载外部存储器
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File createTempFile(FileType type) {
        File file = null;
        try {
            // The prefix is the enum name, such as IMG, with the default .tmp suffix; a null
            // directory makes Java use its default temp directory. On IOException the method
            // returns null, and deleteOnExit removes the file when the JVM exits.
            file = File.createTempFile(type.toString(), null, getCacheDir());
            file.deleteOnExit();
        } catch (IOException e) {
        }
        return file;
    }

    public static boolean exists(String filename) {
        return new File(getCachePath(filename)).exists();
    }

    public static String saveBitmap(Bitmap bitmap, String filename) {
        String result = null;
        File file = new File(getCacheDir(), filename);
        try {
            // An existing file is left untouched and its path is still returned, because
            // createNewFile gives false while exists stays true.
            if (file.createNewFile()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                byte[] byteArray = out.toByteArray();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(byteArray);
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            // Removing the partial file makes the later exists check fail.
            file.delete();
        }

        // Returns null when the file could not be created or written.
        if (file.exists()) {
            result = file.getAbsolutePath();
        }

        return result;
    }
}
