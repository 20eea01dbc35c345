/*
 * Helpers around the TakePhoto library. They make a time-named output URI under the app cache for
 * captured photos and build crop, compress and take-photo option objects. They also keep a
 * comma-separated list of directories holding compressed images in CacheSizeCalculator.CacheStore
 * under COMPRESS_CACHE_PATH_KEY. saveCachePath appends a directory not yet in the list, and
 * getCachePaths splits the stored string back into File objects, so both rely on the comma
 * separator.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.mobile.helper.CacheSizeCalculator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

public class TakePhotoUtils {

    private static final String TAG = "TakePhotoUtils";

    public static final String COMPRESS_CACHE_PATH_KEY = "compressCachePath";
    public static final int MAX_PIXEL = 102400;
    /**
     * Names have one-second precision, so two URIs created within the same second point to the
     * same file.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");

    /**
     * 创建拍照输出文件的Uri，文件名为当前时间
     */
    public static Uri createTempPhotoUri(Context context) {
        File file = DeviceUtils.getCacheFile(context, "/takephoto/");
        File output = new File(file, DATE_FORMAT.format(new Date(System
                .currentTimeMillis()))
                + ".jpg");
        // 很关键，不然保存不了
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(output);
        return imageUri;
    }

    /**
     * 创建裁剪配置
     */
    public static CropOptions createCropOptions(int aspectX, int aspectY){
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(aspectX).setAspectY(aspectY);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * 创建压缩配置
     */
    public static CompressConfig createCompressConfig() {
        // The default compress config is used, with MAX_PIXEL as its maximum pixel limit.
        CompressConfig config = CompressConfig.ofDefaultConfig().setMaxPixel(
                MAX_PIXEL);
        return config;
    }

    /**
     * 允许压缩
     *
     * @param takePhoto TakePhoto/TakePhotoActivity/TakePhotoFragment.getTakePhoto
     */
    public static void enableCompress(TakePhoto takePhoto) {
        // Rotation-correction options are applied before compression is enabled. takePhoto must be
        // non-null, because onEnableCompress is called after applyTakePhotoOptions returns.
        applyTakePhotoOptions(takePhoto);
        takePhoto.onEnableCompress(TakePhotoUtils.createCompressConfig(), true);
    }

    /**
     * 设置TakePhoto的配置--是否纠正拍照的照片旋转角度
     *
     * @param takePhoto TakePhoto/TakePhotoActivity/TakePhotoFragment.getTakePhoto
     */
    public static void applyTakePhotoOptions(TakePhoto takePhoto) {
        if (null == takePhoto) {
            return;
        }

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    public static void saveCachePath(Context context, String path) {
        // Only the parent directory is stored, and only for a file that exists, because
        // getParentDirPath returns null otherwise.
        String dirPath = getParentDirPath(path);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        final File dir = new File(dirPath);
        if (dir.exists()) {
            final String cache = CacheSizeCalculator.CacheStore.getInstance(context).get(COMPRESS_CACHE_PATH_KEY);
            if (cache == null) {
                CacheSizeCalculator.CacheStore.getInstance(context).put(COMPRESS_CACHE_PATH_KEY, dirPath);
            } else {
                // The duplicate check is substring containment on the whole stored string. With
                // "/x/cache" stored, saving "/x/cache" again returns here without writing.
                if (cache.contains(dirPath)) {
                    return;
                }

                // For example, stored "/a" plus new "/b" becomes "/a,/b".
                final String result = cache + "," + dirPath;
                CacheSizeCalculator.CacheStore.getInstance(context).put(COMPRESS_CACHE_PATH_KEY, result);
            }
        }
    }

    public static File[] getCachePaths(Context context) {
        final String result = CacheSizeCalculator.CacheStore.getInstance(context).get(COMPRESS_CACHE_PATH_KEY);
        // Returns null when nothing is stored. Otherwise there is one File per comma-separated
        // entry, with no check that it still exists.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        final String[] paths = result.split(",");
        if (paths == null || paths.length == 0) {
            return null;
        }

        final File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = new File(paths[i]);
        }
        return files;
    }

    public static String getParentDirPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // A missing file gives null; for an existing file, the absolute path of its parent is
        // returned.
        if (file.exists()) {
            File dir = file.getParentFile();
            return dir.getAbsolutePath();
        }
        return null;
    }
}
