/*
 * Base upload callback that ties a progress dialog to an upload: onStart shows it, and success,
 * failure or cancel all dismiss it through onCancel. The dialog manager is created only by the
 * three-argument constructor, which the other context-taking constructors delegate to. Once
 * dismissed, the reference is dropped, so the same instance will not show it again.
 */
package com.zaltatro.mobile.business.community.upload;

import android.content.Context;

import com.mitador.network.dialog.ProgressDialogManager;

/**
 * 带弹窗提示的上传回调基类
 */
public abstract class AbstractUploadTask implements UploadCallback {

    private static final String EMPTY_STRING = "";
    /** 上下文 */
    private Context context;
    private String endpointUrl;
    private boolean cacheResult;
    /** 弹窗提示 */
    private ProgressDialogManager uploader;

    /**
     * Leaves context, URL and uploader null, so every callback here does nothing visible.
     */
    public AbstractUploadTask() {

    }

    public AbstractUploadTask(Context context) {
        // Uses an empty endpoint and cacheResult true.
        this(context, EMPTY_STRING, true);
    }

    public AbstractUploadTask(Context context, String endpointUrl) {
        this(context, endpointUrl, true);
    }

    public AbstractUploadTask(Context context, String endpointUrl, boolean cacheResult) {
        this.context = context;
        this.endpointUrl = endpointUrl;
        this.cacheResult = cacheResult;
        this.uploader = new ProgressDialogManager();
    }

    @Override
    public void onStart() {
        // Context, URL and cacheResult are only forwarded to show; they are not used anywhere else
        // in this class.
        if (this.uploader != null) {
            this.uploader.show(this.context, this.endpointUrl, this.cacheResult);
        }
    }

    @Override
    public void onCancel() {
        if (this.uploader != null) {
            this.uploader.dismiss();
            // Clearing the reference makes a second onCancel a no-op and stops a later onStart
            // from showing the dialog.
            this.uploader = null;
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Failure and success both end the dialog the same way as a cancel.
        this.onCancel();
    }

    @Override
    public void onSuccess(String echo) {
        this.onCancel();
    }
}
