/*
 * Shows one image full screen in a zoomable PhotoView and can download it to local storage. A
 * caller starts it through one of the static starters, which put either a URL or a serialized
 * ImageEntity in the intent, plus two flags. initViews reads those extras into fields, and
 * loadImage then picks the URL and hands it to Glide. The title bar's right icon starts
 * downloadImage, which fetches the file through FileDownloader and drives the round progress bar.
 * For images opened with the wifi-manager flag, a finished download is also recorded in the image
 * table as stored locally. Tapping the close icon or the image ends the activity.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.common.toast.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.jalnedor.widgetslib.TitleBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.image.GlideUtils;

import java.io.File;

public class CarLifeImageBrowserActivity extends ZDBaseActivity implements View.OnClickListener {

    /**
     * Log tag used when the database insert after a download fails.
     */
    private static final String TAG = "ImageBrowserActivity";

    /**
     * 下载按钮，如不显示下载按钮。传 false
     */
    public static final String DOWNLOADABLE_KEY = "downloadAble";
    public static final String IMAGE_KEY = "image";
    public static final String URL_KEY = "url";
    public static final String TYPE_KEY = "type";
    /**
     * When true in the intent, the URL is taken from the ImageEntity under IMAGE_KEY instead of
     * URL_KEY, and a finished download is saved to the image table.
     */
    public static final String WIFI_MANAGER_KEY = "isWifiManager";
    public static final int DEFAULT_MODE = 2;

    TitleBar titleBar;
    PhotoView photoView;
    RoundProgressBar downloadProgressBar;
    private String imageUrl;
    private ImageEntity mImageEntity;
    /**
     * Read once in initViews; decides where loadImage gets the URL and whether onComplete writes
     * the entity to the database.
     */
    private boolean fromWifiManager;
    ProgressBar loadingProgressBar;

    /**
     * Opens the browser for a plain URL; the wifi-manager flag is left unset, so it reads as false
     * and loadImage uses this URL.
     */
    public static void startWithUrl(Context context, String url, boolean isDownload) {
        Intent intent = new Intent(context, CarLifeImageBrowserActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(DOWNLOADABLE_KEY, isDownload);
        context.startActivity(intent);
    }

    /**
     * Same as startWithUrl with downloading turned off, which hides the right title-bar area.
     */
    public static void startWithUrlNoDownload(Context context, String url) {
        Intent intent = new Intent(context, CarLifeImageBrowserActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(DOWNLOADABLE_KEY, false);
        context.startActivity(intent);
    }

    /**
     * isFirst is stored under WIFI_MANAGER_KEY; only when it is true does loadImage read the URL
     * from image, so a caller passing true must also pass a non-null image. With false and no URL
     * extra, imageUrl ends up null.
     */
    public static void startWithImage(Context context, ImageEntity image, boolean isDownload, boolean isFirst) {
        Intent intent = new Intent(context, CarLifeImageBrowserActivity.class);
        intent.putExtra(IMAGE_KEY, image);
        intent.putExtra(DOWNLOADABLE_KEY, isDownload);
        intent.putExtra(WIFI_MANAGER_KEY, isFirst);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for as long as the image is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carlife_image_browser);
        // initViews must run first: it fills fromWifiManager and mImageEntity, which loadImage
        // reads to choose the URL.
        initViews();
        loadImage();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        photoView = (PhotoView) findViewById(R.id.zdc_id_photo_view);
        downloadProgressBar =  findViewById(R.id.zdc_id_download_progress_bar);
        loadingProgressBar = findViewById(R.id.pb_loading);

        fromWifiManager = getIntent().getBooleanExtra(WIFI_MANAGER_KEY, false);
        // Defaults to true, so a starter that omits the extra still gets the download button.
        boolean downloadable = getIntent().getBooleanExtra(DOWNLOADABLE_KEY, true);
        mImageEntity = (ImageEntity) getIntent().getSerializableExtra(IMAGE_KEY);
        updateDownloadButton(downloadable);
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.setLeftIconRes(R.drawable.ic_close_page);
        titleBar.getLeftClickArea().setOnClickListener(this);
        // A tap anywhere on the picture closes the page, handled in onClick.
        photoView.setOnClickListener(this);
    }

    private void loadImage() {
        photoView.setVisibility(View.VISIBLE);
        if (fromWifiManager) {
            imageUrl = mImageEntity.getUrl();
        } else {
            imageUrl = getIntent().getStringExtra(URL_KEY);
        }
        // Passes the application context rather than this activity. The loading spinner is shown
        // when the request starts and hidden on success or failure, so it does not stay up after a
        // failed load.
        GlideUtils.loadBitmapInto(AppEnvironment.getAppContext(),
                imageUrl,
                new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // The target is declared raw, so the resource arrives as Object and is
                        // cast to Bitmap before display.
                        showBitmap((Bitmap) resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        photoView.setImageBitmap(resource);
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * true shows the download icon and routes right-area clicks to onClick. false hides the right
     * click area, which keeps the button out of reach while a download runs and after it succeeds.
     */
    private void updateDownloadButton(boolean isDownload) {
        if (isDownload) {
            titleBar.setRightIconRes(R.drawable.ic_download);
            titleBar.getRightClickArea().setOnClickListener(this);
        }else{
            titleBar.getRightClickArea().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the image itself dismiss the page; the right area only has this
        // listener when the download button was enabled.
        if (v == titleBar.getLeftClickArea() || v == photoView) {
            finish();
        } else if (v == titleBar.getRightClickArea()) {
            downloadImage();
        }
    }

    /**
     * Saves imageUrl, set earlier by loadImage, so it must run after the image request has been
     * made.
     */
    private void downloadImage() {

        // The file goes to the images download folder under its own name. View changes from
        // onError, onProgress and onComplete are posted with runOnUiThread.
        FileDownloader.downloadWithFixedPool(imageUrl, DeviceUtils.getImageDownloadPath(FileUtils.getFileName(imageUrl)), new FileDownloader.DownloadTask.DownloadCallback() {

            // The total size is not used; progress comes only through onProgress percentages.
            @Override
            public void onLength(long length) {
            }

            // Shows the bar at zero and hides the download button so it cannot be tapped again
            // while this download runs.
            @Override
            public void onStart() {
                downloadProgressBar.setVisibility(View.VISIBLE);
                downloadProgressBar.setProgress(0);
                updateDownloadButton(false);
            }

            // On failure the bar is hidden and the button is handed back so the user can retry.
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
            public void onProgress(final int percent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setProgress(percent);
                    }
                });
            }

            // Empty and not marked @Override; a cancelled download changes no view state.
            public void onCancelled() {

            }

            @Override
            public void onComplete(String path) {
                // A reported path alone does not count as success; the file must exist on disk. If
                // the callback reports a path but nothing is there, the else branch shows the
                // failure toast and re-enables the button.
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("下载成功");
                                // Progress is set to 100 before the bar hides, and the button
                                // stays hidden, so the same image is not downloaded again from
                                // this screen.
                                downloadProgressBar.setProgress(100);
                                downloadProgressBar.setVisibility(View.GONE);
                                updateDownloadButton(false);
                            }
                        });
                        // 保持下载状态
                        if(fromWifiManager && mImageEntity != null){
                            // Marks the entity as stored locally before inserting it, so the saved
                            // row carries that flag. This work runs outside the runOnUiThread
                            // block.
                            mImageEntity.setLocaled(ImageEntity.LOCALED_YES);
                            long id = ImageTableDao.fromContext(getContext()).insert(mImageEntity);
                            // An id of zero or less is treated as a failed insert and only logged;
                            // the user has still been shown the success toast.
                            if(id <= 0){
                                SimpleLog.error(TAG, "insert image  error");
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadButton(true);
                                downloadProgressBar.setVisibility(View.GONE);
                                ToastUtils.showShort("下载失败");
                            }
                        });
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception while checking the file or writing to the database ends here:
                    // the button comes back and the bar hides, but no toast is shown. If the
                    // insert throws after the success update was posted, this also brings the
                    // button back.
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

    /**
     * Only forwards to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
