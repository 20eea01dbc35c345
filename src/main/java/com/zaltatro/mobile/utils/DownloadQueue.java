/*
 * Keeps unfinished downloads in a copy-on-write list, so download threads can remove entries while
 * other threads add or clear them.
 */
package com.zaltatro.mobile.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads DownloadHelper has not finished yet.
 */
public final class DownloadQueue {

    public static final List<DownloadHelper.Task> tasks = new CopyOnWriteArrayList<>();

    private DownloadQueue() {
    }
}
