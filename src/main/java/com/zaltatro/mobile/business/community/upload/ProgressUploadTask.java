/*
 * Extends AbstractUploadTask with a per-file progress callback; each constructor forwards its
 * arguments unchanged.
 */
package com.zaltatro.mobile.business.community.upload;

import android.content.Context;

/**
 * 加入了 "进度上报" 回调的 {@link AbstractUploadTask}
 */
public abstract class ProgressUploadTask extends AbstractUploadTask {

    /**
     * Leaves the dialog manager unset, so the inherited callbacks show nothing.
     */
    public ProgressUploadTask() {
        super();
    }

    public ProgressUploadTask(Context context) {
        super(context);
    }

    public ProgressUploadTask(Context context, String endpointUrl) {
        super(context, endpointUrl);
    }

    public ProgressUploadTask(Context context, String endpointUrl, boolean cacheResult) {
        super(context, endpointUrl, cacheResult);
    }

    /**
     * 进度上报
     *
     * @param forFileIndex 用于区分是哪个文件的上传进度
     */
    public abstract void onProgress(int forFileIndex, int inPercent);
}
