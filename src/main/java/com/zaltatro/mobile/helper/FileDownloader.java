/*
 * Downloads a URL to a file path on a background pool and reports start, length, progress,
 * completion or error through a callback. Two static pools are kept: a fixed pool of three threads
 * and an unbounded cached pool. Each download method replaces its pool if that pool was shut down,
 * then submits a DownloadTask. The task streams the HTTP response into the file and calls the
 * callback from the pool thread.
 */
package com.zaltatro.mobile.helper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {

    private static ExecutorService fixedPool = Executors.newFixedThreadPool(3);
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static void shutdownFixedPool() {
        // shutdownNow interrupts running downloads and drops queued ones. The next
        // downloadWithFixedPool call builds a new pool.
        fixedPool.shutdownNow();
    }

    public static void shutdownCachedPool() {
        cachedPool.shutdownNow();
    }

    public static boolean isFixedPoolShutdown() {
        return fixedPool.isShutdown();
    }

    public static void downloadWithFixedPool(final String url, final String path,
            final DownloadTask.DownloadCallback callback) {
        // A pool shut down earlier is replaced before submitting, so a shutdown does not block
        // later downloads.
        if (fixedPool.isShutdown()) {
            fixedPool = Executors.newFixedThreadPool(3);
        }
        fixedPool.execute(new DownloadTask(url, path, callback));
    }

    public static void downloadWithCachedPool(final String url, final String path,
            final DownloadTask.DownloadCallback callback) {
        if (cachedPool.isShutdown()) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(new DownloadTask(url, path, callback));
    }

    public static class DownloadTask implements Runnable {

        private final String url;
        private final String path;
        private final DownloadCallback callback;

        DownloadTask(final String url, final String path,
                final DownloadCallback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        DownloadCallback getCallback() {
            return callback;
        }

        @Override
        public void run() {
            try {
                if (getCallback() != null) {
                    getCallback().onStart();
                }
                URL downloadUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();

                // getContentLength returns -1 when the server sends no length, and that value is
                // reported as is. With -1 the ratio below is negative, so onProgress is never
                // called.
                int length = connection.getContentLength();
                if (getCallback() != null) {
                    getCallback().onLength(length);
                }
                BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                File file = new File(path);
                // Missing parent directories are created before the file is opened.
                // FileOutputStream then truncates any existing file at that path.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                OutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                int lastProgress = 0;
                while ((len = input.read(buffer)) != -1) {
                    total = total + len;
                    output.write(buffer, 0, len);
                    if (getCallback() != null && length != 0) {
                        // Progress is the whole percentage written so far. For example, 5,120 of
                        // 10,240 bytes gives 50. A value is sent only when it rises at least one
                        // point above the last one sent, so each percentage reaches the callback
                        // at most once per download.
                        int progress = (int) ((float) total / (float) length * 100);
                        if (progress - lastProgress >= 1) {
                            getCallback().onProgress(progress);
                            lastProgress = progress;
                        }
                    }
                }
                input.close();
                output.close();
                if (getCallback() != null) {
                    getCallback().onComplete(path);
                }
            } catch (Exception e) {
                if (getCallback() != null) {
                    getCallback().onError(e);
                }
            }
        }

        public interface DownloadCallback {

            void onStart();

            void onProgress(int progress);

            void onLength(long length);

            void onError(Exception e);

            void onComplete(String path);
        }
    }
}
