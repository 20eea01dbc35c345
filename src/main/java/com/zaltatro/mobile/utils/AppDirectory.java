package com.zaltatro.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存下的子目录（与 DeviceUtils.getCacheFile 同一位置，设置页清缓存时一并清除），不存在时创建
 */
public final class AppDirectory {

    private AppDirectory() {
    }

    public static File getDirectory(Context context, String name) {
        File dir = DeviceUtils.getCacheFile(context, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The cache subdirectories the app writes (the ones the settings page clears).
     */
    public static void createDirectories(Context context) {
        for (String name : new String[]{"/download/", "/glide/", "/takephoto/", "/audiorecorder/"}) {
            getDirectory(context, name);
        }
    }
}
