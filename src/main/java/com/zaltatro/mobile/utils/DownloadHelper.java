/*
 * Builds a Task from the url and the target path and registers it in DownloadQueue before handing
 * the transfer to FileDownloader. The inner callback relays progress and the result to the
 * caller's Listener. On either ending, success or error, it first takes the task out of the queue,
 * and on error it also deletes the partial file. The downloader's own onStart and onLength are
 * ignored, because the listener's onStart has already been called directly.
 */
package com.zaltatro.mobile.utils;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.helper.FileDownloader;

import java.io.File;

/**
 * Downloads a file into a directory of the app cache (AppDirectory), named as the url's last path
 * segment, on FileDownloader's cached pool. Each download stays in DownloadQueue.tasks until it
 * ends; cancelAll drops them and stops the running ones.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * onStart runs on the calling thread; the other callbacks on the download's thread.
     */
    public static void download(String url, String dir, final Task.Listener listener) {
        // The name is everything after the last slash, so any query string stays part of it:
        // "a/b.apk" gives "b.apk", and a url with no slash keeps its whole text.
        String name = url.substring(url.lastIndexOf('/') + 1);
        final Task task = new Task(url, new File(AppDirectory.getDirectory(AppEnvironment.getAppContext(), dir), name).getAbsolutePath());
        // The task is registered before the transfer starts, so cancelAll clears it even if the
        // download has not begun yet.
        DownloadQueue.tasks.add(task);
        listener.onStart();
        FileDownloader.downloadWithCachedPool(task.url, task.path, new FileDownloader.DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onLength(long length) {
            }

            @Override
            public void onError(Exception e) {
                // The task is removed and the partial file deleted before the listener hears of
                // the error, so when onError runs the queue and the disk no longer hold either.
                DownloadQueue.tasks.remove(task);
                FileUtils.deleteFile(task.path);
                listener.onError(e);
            }

            @Override
            public void onComplete(String path) {
                DownloadQueue.tasks.remove(task);
                listener.onComplete(new File(path).getAbsolutePath());
            }
        });
    }

    /**
     * The list is cleared first. Stopping transfers that are already running is left to
     * FileDownloader's pool shutdown, and files already on disk are not deleted here.
     */
    public static void cancelAll() {
        DownloadQueue.tasks.clear();
        FileDownloader.shutdownCachedPool();
    }

    /**
     * Holds the url and absolute target path of one download. It does not override equals, so
     * removing a task from the queue matches by identity and removes exactly this instance.
     */
    public static final class Task {

        final String url;
        final String path;

        Task(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public interface Listener {

            void onStart();

            void onProgress(int progress);

            void onError(Exception e);

            void onComplete(String absolutePath);
        }
    }
}
