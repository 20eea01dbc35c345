/*
 * Downloads a URL to a file on one background thread and reports start, percent, failure or finish
 * on the main thread. downloadImage lazily creates a single-thread executor and queues a
 * FileDownloader, so downloads run one after another in call order. shutDownImageService
 * interrupts the running download and drops queued ones, and the next downloadImage makes a fresh
 * executor. Both static methods are synchronized on the class, so creating and discarding the
 * executor cannot interleave.
 */
package com.darsh.multipleimageselect.helpers;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：后台线程下载到指定文件，进度回调在主线程
 */
public class DownloadManager {

    private static ExecutorService imageService;

    public static synchronized void downloadImage(String url, File dest, FileDownloader.OnProgressListener listener) {
        // A shut-down executor rejects new tasks, so it is replaced rather than reused.
        if (imageService == null || imageService.isShutdown()) {
            imageService = Executors.newSingleThreadExecutor();
        }
        imageService.execute(new FileDownloader(url, dest, listener));
    }

    /** 停止下载线程（进行中的下载被中断） */
    public static synchronized void shutDownImageService() {
        if (imageService != null) {
            // shutdownNow interrupts the worker; run sees the flag between buffer reads, deletes
            // the partial file and reports onFail.
            imageService.shutdownNow();
            imageService = null;
        }
    }

    public static class FileDownloader implements Runnable {

        public interface OnProgressListener {
            void onStart();

            /** @param process 0-100；长度未知时不回调 */
            void onProcess(int process);

            void onFail(Exception e);

            void onFinish(String savePath);
        }

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final String url;
        private final File dest;
        private final OnProgressListener listener;

        FileDownloader(String url, File dest, OnProgressListener listener) {
            this.url = url;
            this.dest = dest;
            this.listener = listener;
        }

        @Override
        public void run() {
            post(() -> listener.onStart());
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                // getContentLength is -1 when the server sends no length, which turns off progress
                // reporting below.
                long total = conn.getContentLength();
                long read = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new IOException("download cancelled");
                        }
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            // read * 100 is computed in long, so large files don't overflow; e.g.
                            // total 20000 gives 40 after 8192 bytes, 81 after 16384 and 100 at
                            // 20000.
                            final int percent = (int) (read * 100 / total);
                            // Posting only when the whole percent changes caps progress callbacks
                            // at 101 per download.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(() -> listener.onProcess(percent));
                            }
                        }
                    }
                }
                final String path = dest.getAbsolutePath();
                post(() -> listener.onFinish(path));
            } catch (final Exception e) {
                // Any failure, including a non-200 status or cancellation, removes whatever was
                // already written to dest.
                dest.delete();
                post(() -> listener.onFail(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        private void post(Runnable r) {
            // With a null listener nothing is posted, which is why the lambdas above can call
            // listener without a check.
            if (listener != null) MAIN.post(r);
        }
    }
}
