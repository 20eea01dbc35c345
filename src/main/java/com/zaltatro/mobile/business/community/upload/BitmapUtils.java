/*
 * Prepares local photos for upload. compressToMaxKb decodes a file, rotates it upright by its EXIF
 * orientation, and re-encodes it as JPEG at falling quality until it fits a KB limit. saveToCache
 * then stores those bytes under a name derived from their hash, in a directory chosen by
 * getCompressDir and getExternalCacheFile, which prefer external cache storage.
 */
package com.zaltatro.mobile.business.community.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.HashUtils;
import com.jalnedor.utilslib.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 将已压缩完毕的字节流数据保存至缓存文件夹中, 文件名由字节内容生成
     *
     * @param bytes 已压缩完毕, 即将发送给服务器的二进制数据
     */
    public static File saveToCache(Context context, byte[] bytes) {
        // Null or empty input yields null and writes nothing.
        if (bytes != null && bytes.length > 0) {
            String path = getCompressDir(context);
            // Deriving the name from the bytes means identical compressed output maps to the same
            // cache file.
            String name = HashUtils.hash(bytes);
            File ret = new File(path, name + ".temp");
            if (!ret.exists()) {
                /** 第一次创建 */
                ret.getParentFile().mkdirs();
            } else {
                /** already cached */
                if (ret.length() > 0) {
                    // Returned without rewriting; an existing file of length 0 falls through and
                    // is written again.
                    return ret;
                }
            }
            // A write failure is only printed and the file is still returned, so it may be missing
            // or shorter than bytes.
            try {
                FileOutputStream fos = new FileOutputStream(ret);
                fos.write(bytes);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
        return null;
    }

    /** 临时缓存文件夹 */
    public static String getCompressDir(Context context) {
        /** /mnt/sd_card/Android/data/[packageName]/cache/image/compress */
        File inDir = getExternalCacheFile(context, "image/compress/");
        // Created on each call if absent, so callers can write into the returned path directly.
        if (!inDir.exists()) {
            inDir.mkdirs();
        }
        return inDir.getAbsolutePath();
    }

    /**
     * 获取外部缓存文件夹, 不可用时使用内部缓存文件夹
     */
    public static File getExternalCacheFile(Context context, String file) {
        // The external cache is used only when storage is mounted and the app's external cache
        // directory exists; with file "image/compress/" the result is that root followed by
        // /image/compress/.
        String root =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null ?
                        context.getExternalCacheDir().getPath() :
                        context.getCacheDir().getPath();
        return new File(root + File.separator + file);
    }

    /**
     * 将本地图片按 exif 方向旋转后压缩为 JPEG, 大小尽量在指定 KB 以内
     *
     * @param originFile 需要压缩的文件
     * @return 压缩后的 JPEG 字节, 即将发送至服务端
     */
    public static byte[] compressToMaxKb(File originFile, int maxKBytes) {
        byte[] result = null;
        // A null or missing file returns null.
        if (originFile == null || !originFile.exists()) {
            return result;
        }
        Bitmap originalBitmap = BitmapFactory.decodeFile(originFile.getAbsolutePath());
        int degree = readExifRotation(originFile.getAbsolutePath());
        // The pixels themselves are rotated, since the re-encoded JPEG carries no orientation tag
        // for viewers to apply.
        if (degree != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree);
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 5 per pass, so there are at most 21 attempts,
            // down to quality 0.
            int options = 100;
            do {
                baos.reset();
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // Integer KB division lets a result up to 1023 bytes over the limit pass: with
                // maxKBytes 1024, 1049599 bytes counts as 1024 KB.
                if (baos.size() / 1024 <= maxKBytes) {
                    break;
                }
                options -= 5;
            } while (options >= 0);
            // If even quality 0 stays above the limit, the loop ends and those last bytes are
            // returned anyway.
            result = baos.toByteArray();
        } catch (Exception e) {
            // Any encoding error is printed and null is returned.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(baos);
        }
        return result;
    }

    /**
     * 获取图片 exif 参数
     */
    public static int readExifRotation(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags give a non-zero angle; normal, mirrored or transposed
            // orientations, and unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleLog.info(TAG, "ExifInterface, degree is " + degree);
        return degree;
    }

}
