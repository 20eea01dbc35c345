/*
 * Static helpers over paths and files: existence checks, name and extension parsing that ignores
 * any query string, type checks by extension, readable sizes, path lookup for content uris, and
 * saving files and bitmaps. saveFile copies on a new thread and reports through SaveCallback on
 * that thread. saveBitmap writes a JPEG on the calling thread and reports through a separate
 * callback type.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.mobile.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件工具：存在判断、名称与扩展名、大小、复制与保存图片
 */
public final class FileUtils {

    /**
     * These are compared against the lowercased extension, so every entry must be lowercase.
     */
    private static final String[] VIDEO_EXTS = {"mp4", "3gp", "mov", "avi", "mkv", "ts", "flv"};
    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "bmp", "webp"};

    /**
     * 复制文件的进度回调
     */
    public interface SaveCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String path);

        void onError(Exception e);
    }

    private FileUtils() {
    }

    /**
     * A null or empty path gives false without touching the disk; the result is true only when the
     * file existed and was deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * 存在且不为空的普通文件
     */
    public static boolean isValidFile(File file) {
        // An empty file or a directory counts as not valid.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * 路径或 url 的最后一段（不含扩展名与查询参数）
     */
    public static String getFileName(String path) {
        // A dot at index 0 is not treated as an extension separator, so ".nomedia" keeps its whole
        // name, while "a/b.tar.gz?x=1" gives "b.tar".
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileExt(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        // Unlike getFileName, a leading dot counts here, so ".nomedia" gives "nomedia"; only the
        // part after the last dot is returned, so "b.tar.gz" gives "gz".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    private static String lastSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The query is cut off before the last slash is searched for, so a slash inside a query
        // value cannot shift the segment.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isVideoFile(String path) {
        return hasExt(path, VIDEO_EXTS);
    }

    public static boolean isSupportedImage(String path) {
        return hasExt(path, IMAGE_EXTS);
    }

    private static boolean hasExt(String path, String[] exts) {
        // Lowercasing with Locale.ROOT makes "JPG" match "jpg" whatever the device language is.
        String ext = getFileExt(path).toLowerCase(Locale.ROOT);
        for (String e : exts) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static long getFileSize(String path) {
        // File.length is 0 for a missing file, so a missing file and an empty file look the same
        // here.
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /**
     * 例如 1536 -> "1.5KB"
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // unit starts at -1, and the early return guarantees at least one division, so units is
        // never read at -1. For example, 1536 becomes 1.5 after one division, which gives unit 0,
        // "KB". Past TB the division stops, so 2048 TB prints as "2048.0TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.CHINA, "%.1f%s", value, units[unit]);
    }

    /**
     * 文件路径：file uri 直接取路径，content uri 查询媒体库
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris need no query. For any other scheme the DATA column is requested; a null
        // cursor, no row or any exception all end in null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the early return inside try, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Uri getUriForFile(Context context, File file) {
        return SystemUtils.getFileUri(context, file);
    }

    /**
     * 在后台线程把 src 复制到 dst
     */
    public static void saveFile(final String src, final String dst, final SaveCallback callback) {
        // Each call starts its own thread, and every callback, onStart included, runs on that
        // thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                File in = new File(src);
                // The length is read once before copying. It is 0 for a missing source; no
                // progress is then reported, and opening the stream fails into onError.
                long total = in.length();
                try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(dst)) {
                    byte[] buffer = new byte[8192];
                    long copied = 0;
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                        copied += read;
                        if (total > 0) {
                            // copied is a long, so copied * 100 does not overflow for large files;
                            // 4096 bytes copied of 8192 gives 50.
                            callback.onProgress((int) (copied * 100 / total));
                        }
                    }
                    callback.onSuccess(dst);
                } catch (IOException e) {
                    // Only IOException is caught; a missing source or a target that cannot be
                    // written raises FileNotFoundException, which arrives here.
                    callback.onError(e);
                }
            }
        }).start();
    }

    /**
     * 保存到图片下载目录，文件名 name.jpg
     */
    public static void saveBitmap(Bitmap bitmap, String name, com.zaltatro.mobile.c.SaveCallback callback) {
        // When DeviceUtils gives no download path, the image goes to the ZDDownloads images folder
        // in the app cache, under the same file name.
        String path = DeviceUtils.getImageDownloadPath(name + ".jpg");
        if (TextUtils.isEmpty(path)) {
            path = DeviceUtils.getCacheFile(AppEnvironment.getAppContext(), "/ZDDownloads/images/" + name + ".jpg").getAbsolutePath();
        }
        // Runs synchronously, so the callback fires on the caller's thread before this method
        // returns.
        if (saveBitmapToPath(bitmap, path)) {
            callback.saveSuccess(path);
        } else {
            callback.saveFailed();
        }
    }

    /**
     * Creates missing parent directories, then writes a JPEG at quality 100. It returns what
     * compress returns, so the result is also false when encoding fails; on failure the file may
     * already exist on disk.
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
