/*
 * Shows one image full-screen in a zoomable PhotoView and can download it. One of two static
 * starters packs either a URL or a serialized ImageEntity into the Intent, along with the flags.
 * onCreate runs initView before loadImage, because loadImage chooses its source from the
 * wifiManager flag and the entity that initView reads. The title bar's download button calls
 * DownloadHelper, and the listener's callbacks drive the round progress bar and toggle the button;
 * the error, progress and completion callbacks post their view changes with runOnUiThread. When a
 * download started from the Wi-Fi manager path completes, the entity is inserted into the local
 * image table.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.inject.From;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.adapter.ImageEntity;
import com.zaltatro.mobile.ui.view.RoundProgressBar;
import com.zaltatro.mobile.ui.view.TitleBar;
import com.zaltatro.mobile.utils.DownloadHelper;
import com.zaltatro.mobile.utils.FileProviderHelper;
import com.zaltatro.mobile.utils.ImageLoader2;
import com.zaltatro.mobile.utils.db.LocalDatabase;

import java.io.File;

/**
 * Desc: 图片浏览页
 */
public class ImageBrowserActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_TYPE = 2;
    /**
     * Intent extra keys shared by the start methods and by initView and loadImage, so a value is
     * written and read back under the same constant.
     */
    public static final String URL_EXTRA = "url";
    public static final String TYPE_EXTRA = "type";
    public static final String IS_WIFI_MANAGER_EXTRA = "isWifiManager";
    public static final String DOWNLOAD_ABLE_EXTRA = "downloadAble";
    public static final String IMAGE_EXTRA = "image";
    @From(R.id.zdc_id_photo_view)
    PhotoView photoView;
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_download_progress_bar)
    RoundProgressBar progressBar;
    /**
     * Set once in loadImage and reused by downloadImage, so the download always fetches the URL
     * that is being displayed.
     */
    private String imageUrl;
    /**
     * Read from the Intent in initView; when true, the image comes from imageEntity and a finished
     * download is recorded in the database.
     */
    private boolean wifiManager;
    private ImageEntity imageEntity;

    /**
     * The Wi-Fi manager extra is not set here, so it reads as false and loadImage takes the URL
     * from URL_EXTRA.
     */
    public static void startWithUrl(Context context, String url, boolean downloadAble) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(DOWNLOAD_ABLE_EXTRA, downloadAble);
        context.startActivity(intent);
    }

    /**
     * With isWifiManager true, loadImage ignores URL_EXTRA and uses the entity's play path. The
     * entity is read back with getSerializableExtra.
     */
    public static void startWithImage(Context context, ImageEntity image, boolean downloadAble, boolean isWifiManager) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra(IMAGE_EXTRA, image);
        intent.putExtra(DOWNLOAD_ABLE_EXTRA, downloadAble);
        intent.putExtra(IS_WIFI_MANAGER_EXTRA, isWifiManager);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        // Must come before loadImage, which depends on wifiManager and imageEntity being assigned.
        initView();
        loadImage();
    }

    private void initView() {
        wifiManager = getIntent().getBooleanExtra(IS_WIFI_MANAGER_EXTRA, false);
        // Defaults to true, so a caller that omits the extra still gets a download button.
        boolean downLoadAble = getIntent().getBooleanExtra(DOWNLOAD_ABLE_EXTRA, true);
        imageEntity = (ImageEntity) getIntent().getSerializableExtra(IMAGE_EXTRA);
        updateDownloadButton(downLoadAble);
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.setLeftIconRes(R.drawable.ic_close_page);
        titleBar.getLeftClickArea().setOnClickListener(this);
    }

    private void loadImage() {
        photoView.setVisibility(View.VISIBLE);
        if (wifiManager) {
            // Requires a non-null imageEntity; startWithImage is the only starter that supplies
            // it.
            imageUrl = imageEntity.getPlayPath();
        } else {
            imageUrl = getIntent().getStringExtra(URL_EXTRA);
        }
        // Both callbacks return false, so Glide goes on to set the loaded image, or its error
        // handling, on the PhotoView as usual.
        ImageLoader2.load(this, photoView, imageUrl, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Passing false hides the whole right click area. Passing true shows it and sets the icon and
     * the click listener.
     */
    private void updateDownloadButton(boolean downLoadAble) {
        if (downLoadAble) {
            titleBar.setRightIconRes(R.drawable.ic_download);
            titleBar.getRightClickArea().setVisibility(View.VISIBLE);
            titleBar.getRightClickArea().setOnClickListener(this);
        } else {
            titleBar.getRightClickArea().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the title bar's two click areas; both areas have this
        // activity as their listener.
        if (v == titleBar.getLeftClickArea()) {
            onBackPressed();
        } else if (v == titleBar.getRightClickArea()) {
            downloadImage();
        }
    }

    private void downloadImage() {
        // Saves imageUrl under the download/images subpath. Callbacks other than onStart hop to
        // the UI thread before touching views.
        DownloadHelper.download(imageUrl, "/download/images/", new DownloadHelper.Task.Listener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                // Hides the button while the download runs, so a second download cannot be
                // started.
                updateDownloadButton(false);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // Restores the button so the user can retry after an error.
                        updateDownloadButton(true);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onComplete(final String absolutePath) {
                try {
                    File file = new File(absolutePath);
                    // The reported path only counts as success if the file really exists on disk.
                    if (file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showSuccess(getApplicationContext(), "下载成功");
                                progressBar.setProgress(100);
                                progressBar.setVisibility(View.GONE);
                                // The button stays hidden after success, so the image can be
                                // downloaded at most once per visit to this screen.
                                updateDownloadButton(false);
                            }
                        });
                        // This runs on the callback's thread, not inside the UI runnable. It marks
                        // the entity with local state 2 before inserting it, and a result of 0 or
                        // less is only logged.
                        if (wifiManager && imageEntity != null) {
                            imageEntity.setLocaled(2);
                            long result = LocalDatabase.getImageDao(getContext()).insert(imageEntity);
                            if (result <= 0) {
                                SimpleLog.debug("insert image  error");
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadButton(true);
                                progressBar.setVisibility(View.GONE);
                                ToastHelper.showWarning(getApplicationContext(), "下载失败");
                            }
                        });
                        // When no file was found at the reported path, that path is still passed
                        // to deleteFile to clean up after the failed download.
                        FileProviderHelper.deleteFile(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception here, for example from the database insert, restores the
                    // button and hides the progress bar, even if the success toast was already
                    // posted.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadButton(true);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires the analytics event on every resume, not just on first creation.
        Analytics.onEvent("20000027");
    }
}
