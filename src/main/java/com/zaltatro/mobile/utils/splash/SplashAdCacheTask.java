/*
 * Downloads the splash ad image from a URL, recompresses it and moves it to a fixed file in the
 * app's external files directory, then records the URL and local path in AppSettings. The download
 * is awaited on the calling thread, so run must be called off the main thread. A URL that is
 * already stored, with its local file present, is skipped.
 */
package com.zaltatro.mobile.utils.splash;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jalnedor.utilslib.imgcompress.ImageCompressor;
import com.jalnedor.utilslib.imgcompress.CompressListener;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.utils.FileUtils;

import java.io.File;

/**
 * 缓存、更新闪屏广告数据任务。
 */
public class SplashAdCacheTask implements Runnable {
    private static final String TAG = "SplashAdsImageCacheRunnable";
    private final String url;
    private final int quality = 100;
    /**
     * Every ad is saved under the same name, so each new URL reuses the same path instead of
     * adding files.
     */
    private String fileName = "advert";
    private File cachedFile;

    public SplashAdCacheTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) return;

        // 已缓存同一地址且本地文件存在时不再处理
        if (TextUtils.equals(AppSettings.getSplashAdUrl(), url) && FileUtils.isFileExists(AppSettings.getSplashAdLocalPath())) {
            return;
        }

        SimpleLog.info(TAG, "start loading ...", new Object[0]);

        // get() below blocks until Glide has the file in its cache, and Glide only allows this
        // wait off the main thread.
        FutureTarget<File> future = Glide
                .with(AppEnvironment.getAppContext())
                .asFile()
                .load(url)
                .submit();
        try {
            cachedFile = future.get();
        } catch (Exception e) {
            SimpleLog.error(TAG, e.toString(), new Object[0]);
        }

        if (cachedFile == null || !FileUtils.isValidFile(cachedFile)) {
            SimpleLog.info(TAG, "load failed ...", new Object[0]);
            return;
        }

        SimpleLog.info(TAG, "start compress ...", new Object[0]);

        ImageCompressor
                .with(AppEnvironment.getAppContext())
                .setQuality(quality)
                .setFocusAlpha(false)
                .load(cachedFile)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {

                        // The URL is stored before the rename. If the rename fails, AppSettings
                        // holds the new URL with the previous local path, and the next run skips
                        // only if that older file still exists.
                        AppSettings.setSplashAdUrl(url);

                        File destFile = new File(getCachePath());
                        // Creates the missing parent directory so renameTo has somewhere to move
                        // the file.
                        if (destFile.getParentFile() != null) {
                            if (!destFile.getParentFile().exists()) {
                                destFile.getParentFile().mkdirs();
                            }
                        }

                        // The local path is recorded only after a successful move, so a failed
                        // move leaves the stored path unchanged.
                        if (file.renameTo(destFile)) {
                            SimpleLog.info(TAG, "cache success " + destFile.getAbsolutePath(), new Object[0]);
                            AppSettings.setSplashAdLocalPath(destFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                })
                .launch();
    }

    private String getCachePath() {
        return AppEnvironment.getAppContext().getExternalFilesDir(null).getPath()
                + File.separator + fileName + ".jpg";
    }
}
