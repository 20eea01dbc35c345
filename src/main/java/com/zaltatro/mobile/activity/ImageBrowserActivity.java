/*
 * Shows one image full screen from a URL in the intent and can save it to storage. onCreate sets
 * fullscreen, binds the views and starts a bitmap load into the PhotoView, with a spinner shown
 * while it loads. Tapping the close icon or the image closes the page. The optional download
 * button runs FileDownloader, whose callbacks post their view changes with runOnUiThread to drive
 * the round progress bar and the button. The button is hidden while a download runs and after a
 * success, and is shown again after a failure.
 */
package com.zaltatro.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.common.toast.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.jalnedor.widgetslib.TitleBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.image.GlideUtils;

import java.io.File;

/**
 * 查看大图
 */
public class ImageBrowserActivity extends ZDBaseActivity implements View.OnClickListener {
    private static final String TAG = "ImageBrowserActivity";

    public static final String TYPE_KEY = "type";
    public static final String IMAGE_KEY = "image";
    public static final String DOWNLOAD_ABLE_KEY = "downloadAble";
    public static final String URL_KEY = "url";
    public static final String WIFI_MANAGER_KEY = "isWifiManager";

    public static final int TYPE_IMAGE = 2;

    TitleBar titleBar;
    PhotoView photoView;
    RoundProgressBar downloadProgressBar;
    ProgressBar loadingBar;

    /**
     * Set in loadImage and read again in downloadImage, so the download fetches the same URL that
     * was displayed.
     */
    private String imageUrl;

    /**
     * downloadAble decides whether the title bar shows the download button.
     */
    public static void startBrowser(Context context, String url, boolean downloadAble) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(DOWNLOAD_ABLE_KEY, downloadAble);
        context.startActivity(intent);
    }

    public static void startBrowserNoDownload(Context context, String url) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(DOWNLOAD_ABLE_KEY, false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is built without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_browser);
        initViews();
        loadImage();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        photoView = findViewById(R.id.zdc_id_photo_view);
        downloadProgressBar = findViewById(R.id.zdc_id_download_progress_bar);
        loadingBar = findViewById(R.id.pb_loading);
        // With the extra absent the default true shows the button; startBrowserNoDownload puts
        // false explicitly to hide it.
        updateDownloadButton(getIntent().getBooleanExtra(DOWNLOAD_ABLE_KEY, true));
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.setLeftIconRes(R.drawable.ic_close_page);
        titleBar.getLeftClickArea().setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    private void loadImage() {
        photoView.setVisibility(View.VISIBLE);
        imageUrl = getIntent().getStringExtra(URL_KEY);
        // The spinner is shown when loading starts and hidden on both success and failure. A
        // failed load leaves the PhotoView empty with no message.
        GlideUtils.loadBitmapInto(AppEnvironment.getAppContext(), imageUrl, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition transition) {
                onBitmapReady(resource, transition);
            }

            public void onBitmapReady(Bitmap resource, Transition<? super Bitmap> transition) {
                photoView.setImageBitmap(resource);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                loadingBar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Showing sets the icon, makes the right area visible and attaches the listener. Hiding only
     * changes visibility, so the earlier listener stays attached.
     */
    private void updateDownloadButton(boolean canShow) {
        if (canShow) {
            titleBar.setRightIconRes(R.drawable.ic_download);
            titleBar.getRightClickArea().setVisibility(View.VISIBLE);
            titleBar.getRightClickArea().setOnClickListener(this);
        } else {
            titleBar.getRightClickArea().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and a tap anywhere on the image close the page.
        if (v == titleBar.getLeftClickArea() || v == photoView) {
            finish();
        } else if (v == titleBar.getRightClickArea()) {
            downloadImage();
        }
    }

    private void downloadImage() {
        // Saves under the relative folder "/download/images/"; where that folder is placed is
        // decided by FileDownloader.
        FileDownloader.downloadWithCachedPool(imageUrl, "/download/images/", new FileDownloader.DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLength(long length) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        downloadProgressBar.setProgress(0);
                        updateDownloadButton(false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setVisibility(View.GONE);
                        updateDownloadButton(true);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setProgress(progress);
                    }
                });
            }

            /**
             * local path should be the absolute path, and it's file must be created.
             * otherwise, it would be deleted.
             */
            @Override
            public void onComplete(final String filePath) {
                // A complete callback still counts as a failure if the file is not on disk. In
                // that case the button returns and a failure toast shows. The path is then passed
                // to deleteFile directly in the callback, outside the posted Runnable.
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("\u4e0b\u8f7d\u6210\u529f");
                                downloadProgressBar.setProgress(100);
                                downloadProgressBar.setVisibility(View.GONE);
                                // After a success the button stays hidden, so the same image is
                                // not saved twice from this page.
                                updateDownloadButton(false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadButton(true);
                                downloadProgressBar.setVisibility(View.GONE);
                                ToastUtils.show("\u4e0b\u8f7d\u5931\u8d25");
                            }
                        });
                        //delete the wrong file
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadButton(true);
                            downloadProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
