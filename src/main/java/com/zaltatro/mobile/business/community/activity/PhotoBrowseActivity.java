/*
 * Shows a list of images full screen from a given position, and lets the user save the image on
 * screen. start puts the image strings and position into the intent; onCreate pads the container
 * below the status bar and configures the ImageWatcher. handleIntent then turns the strings into
 * Uris, clamps the position and shows them, closing the activity when there is nothing to show.
 * Tapping mImageLoader asks for storage permission with request code 0, and the granted callback
 * downloads the displayed image to a time-named jpg. onNewIntent resets the watcher and runs
 * handleIntent again for the new list.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.widgetslib.imagewatcher.ImageWatcher;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.image.ImageWatcherLoader;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity for browsing photo.
 */
public class PhotoBrowseActivity extends ZDBaseActivity {
    @From(R.id.image_watcher) ImageWatcher mImageWatcher;
    @From(R.id.image_watcher_container) FrameLayout mImageWatcherContainer;
    @From(R.id.image_loader) ImageView mImageLoader;
    /**
     * Images to show, rebuilt from each intent by handleIntent.
     */
    private ArrayList<Uri> imageUris;
    /**
     * Start index into imageUris; reset to 0 when it is past the end.
     */
    private int currentPosition = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_community_photo_browse_activity_layout);
        // The watcher gets its loader and listeners before handleIntent shows any image.
        applyContainerPadding();
        setupWatcher();
        handleIntent(getIntent());
    }

    /**
     * 处理 intent 事件
     */
    private void handleIntent(Intent intent) {
        // A fresh list per intent, so a new intent replaces the previous images instead of adding
        // to them.
        this.imageUris = new ArrayList<>();
        currentPosition = 0;
        parseIntent(intent);
        showImages();
    }

    /**
     * 启动展示图片墙
     */
    public static void start(Context context, ArrayList<String> imageUris, final int position) {
        final Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putStringArrayListExtra("imageList", imageUris);
        intent.putExtra("position", position);
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void showImages() {
        // Closes the screen instead of showing an empty watcher.
        if (mImageWatcher == null || imageUris == null || imageUris.size() <= 0) {
            finish();
            return;
        }
        mImageWatcher.show(imageUris, currentPosition);
    }

    /**
     * Reads the image list and the start position from the intent.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            ArrayList<String> imageList = intent.getStringArrayListExtra("imageList");
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    imageUris.add(Uri.parse(DeviceUtils.replaceS3WithS2(imageList.get(i))));
                }
            }
            // A missing position means the first image.
            currentPosition = intent.getIntExtra("position", 0);
        }
        // finish only schedules the close, so the method carries on; showImages checks the list
        // again and returns before showing anything.
        if (imageUris == null || imageUris.size() < 1) {
            finish();
        }
        // An index past the end falls back to the first image; e.g. 3 images with position 5 start
        // at 0.
        if (currentPosition >= imageUris.size()) {
            currentPosition = 0;
        }
    }

    /**
     * Pads the top of mImageWatcherContainer by the status bar height.
     */
    private void applyContainerPadding() {
        if (mImageWatcherContainer != null) {
            int top = StatusBarUtil.getStatusBarHeightSafe(BaseApp.getAppContext());
            // Only the top is padded, so the content sits below the status bar.
            mImageWatcherContainer.setPadding(0, top, 0, 0);
        }
    }

    /**
     * init ImageWatcher
     */
    private void setupWatcher() {
        mImageWatcher.setLoader(new ImageWatcherLoader());
        mImageWatcher.setTranslucentStatus(
                StatusBarUtil.getStatusBarHeightSafe(BaseApp.getAppContext()));
        // Long presses do nothing; saving goes through mImageLoader instead.
        mImageWatcher.setOnPictureLongPressListener(null);
        mImageWatcher.setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
            @Override
            public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {
                // Only state 4 closes the activity; every other state is ignored.
                if (state == 4) {
                    finish();
                }
            }

            @Override
            public void onStateUpdate(ImageWatcher imageWatcher, ImageView image, int position, Uri uri,
                    float offset,
                    int state) {

            }
        });
        mImageLoader.setOnClickListener(new View.OnClickListener() {
            // Saving waits for the permission result; onStoragePermissionGranted matches request
            // code 0 from here.
            @Override public void onClick(View view) {
                // Request the storage permission needed to save the image.
                PermissionRequester.requestPermissions(PhotoBrowseActivity.this, 0,
                        PermissionMessages.PermissionGroups.STORAGE_PERMISSIONS);
            }
        });
    }

    @Override public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionRequest so the annotated callback below can run.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** permission granted */
    @PermissionSuccess
    public void onStoragePermissionGranted(final int requestCode) {
        // Only request code 0, the one the save trigger uses, starts a save.
        if (requestCode != 0) return;
        saveCurrentImage();
    }

    /**
     * Saves the currently displayed image to disk.
     */
    private void saveCurrentImage() {
        String uriStr = "";
        try {
            // Any exception while reading the displayed Uri is printed and leaves uriStr empty,
            // which ends the method before a download.
            uriStr = mImageWatcher.getDisplayingUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(uriStr)) return;
        FileDownloader.DownloadTask.DownloadCallback downloadCallback =
                new FileDownloader.DownloadTask.DownloadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(final String path) {
                        // Posted with runOnUiThread so the toast and broadcast run on the main
                        // thread, whatever thread the downloader calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("图片已保存到" + path);
                                // The media scan broadcast makes the saved file visible to apps
                                // that browse media.
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {

                    }

                    @Override
                    public void onLength(final long length) {

                    }

                    @Override
                    public void onError(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("保存失败");
                            }
                        });
                    }
                };
        // The file name is the current time in milliseconds plus .jpg, inside the folder path
        // DeviceUtils.getImageDownloadPath builds.
        FileDownloader.downloadWithFixedPool(uriStr, DeviceUtils.getImageDownloadPath(System.currentTimeMillis() + ".jpg"),
                downloadCallback);
    }

    @Override
    protected void onDestroy() {
        if (mImageWatcher != null) {
            mImageWatcher.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mImageWatcher != null) {
            // The old images are cleared from the watcher before handleIntent shows the new list.
            mImageWatcher.reset();
        }
        handleIntent(intent);
    }
}
