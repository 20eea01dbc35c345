/*
 * Thin static wrappers that pass the application context to TakePhotoUtils, so callers need only a
 * TakePhoto instance or a path. Two methods are plain aliases: getImageUri calls createImageUri
 * and prepare calls processImage, so each pair behaves the same. deleteFile stands alone and
 * touches only the local file system.
 */
package com.zaltatro.mobile.utils;

import android.net.Uri;

import com.zaltatro.mobile.AppEnvironment;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.CropOptions;

/**
 * The photo files of the ui screens without a Context argument: the work is TakePhotoUtils' on the
 * application context (output uri under the takephoto cache, crop/compress options, and the list of
 * compressed-image directories that the settings page clears).
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Rotation correction and compression, set before every pick.
     */
    public static void configTakePhoto(TakePhoto takePhoto) {
        TakePhotoUtils.enableCompress(takePhoto);
    }

    /**
     * A new output file for the camera, named by the current time.
     */
    public static Uri createImageUri() {
        return TakePhotoUtils.createTempPhotoUri(AppEnvironment.getAppContext());
    }

    public static Uri getImageUri() {
        return createImageUri();
    }

    public static CropOptions getCropOptions(int aspectX, int aspectY) {
        return TakePhotoUtils.createCropOptions(aspectX, aspectY);
    }

    /**
     * Records the directory of a compressed image, so that clearing the cache removes it.
     */
    public static void processImage(String path) {
        TakePhotoUtils.saveCachePath(AppEnvironment.getAppContext(), path);
    }

    public static void prepare(String path) {
        processImage(path);
    }

    /**
     * The directories recorded by processImage/prepare; null when none.
     */
    public static File[] listCacheDirs() {
        return TakePhotoUtils.getCachePaths(AppEnvironment.getAppContext());
    }

    /**
     * Returns false for null, for a missing file and for a failed delete; it returns true only
     * when the file existed and was removed.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
