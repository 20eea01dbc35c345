/*
 * Browses media in two tabs, videos first and then images, taken either from a device over Wi-Fi
 * or from the local database, depending on the mode extra. initViews builds both MediaGridFragment
 * tabs over shared path and group lists. In local mode those lists are filled from the DAO first.
 * In Wi-Fi mode, loadData later fetches the file list through ApiService with RxJava, groups it by
 * date and pushes it to the fragments. The public loadData is guarded by the loaded flag, and a
 * RESULT_OK from an editor clears that flag and reloads. Leaving Wi-Fi mode with queued downloads
 * asks for confirmation, and destroying a Wi-Fi screen cancels all downloads.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.mitador.ui.views.LoadingDialog;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.ThreadUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.adapter.TabPagerAdapter;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.carlife.widget.TabIndicatorView;
import com.zaltatro.mobile.model.WifiFileData;
import com.zaltatro.mobile.ui.fragment.MediaGridFragment;
import com.zaltatro.mobile.utils.DownloadHelper;
import com.zaltatro.mobile.utils.DownloadQueue;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;
import com.zaltatro.mobile.utils.db.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc:影像管理
 */
public class ImageManagerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TYPE_EXTRA = "type";
    /**
     * Screen modes carried in TYPE_EXTRA. MODE_LOCAL is the default when the extra is missing.
     */
    public static final int MODE_WIFI = 1;
    public static final int MODE_LOCAL = 2;
    /**
     * Used both when Wi-Fi mode opens a local instance of this activity and when local mode opens
     * ImageEditActivity.
     */
    public static final int REQUEST_EDIT = 10001;
    private static final int REQUEST_WIFI_SETTINGS = 10000;
    private int mode;
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_pager_tab_strip)
    PagerSlidingTabStrip tabStrip;
    @From(R.id.zdc_id_images_pagers)
    ViewPager viewPager;
    /**
     * Only created in local mode, so loadLocalData may only run in that mode; both of its callers
     * check this.
     */
    private LocalDatabase.ImageDao dao;
    private MediaGridFragment videoFragment;
    private MediaGridFragment imageFragment;
    private LoadingDialog loadingDialog;
    private ConfirmDialog wifiDialog;
    /**
     * Last Wi-Fi response lists. A later loadData in Wi-Fi mode regroups these instead of making a
     * new request.
     */
    private List<ImageEntity> videos;
    private List<ImageEntity> images;
    /**
     * Shared instances given to the fragments at creation and again through setData, filled by
     * VideoManager.groupByDate.
     */
    ArrayList<ArrayList<ImageEntity>> imageGroups = new ArrayList<>();
    ArrayList<ArrayList<ImageEntity>> videoGroups = new ArrayList<>();
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();

    final List<Fragment> fragments = new ArrayList<>();
    /**
     * loaded blocks repeated loads until an edit result clears it. firstLoad makes only the first
     * Wi-Fi load hit the network.
     */
    private boolean loaded = false;
    private boolean firstLoad = true;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ImageManagerActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));
        setContentView(R.layout.activity_image_manager);
        mode = getIntent().getIntExtra(TYPE_EXTRA, MODE_LOCAL);
        initViews();
    }

    public void loadData() {
        if (loaded) return;
        if (mode == MODE_WIFI) {
            // The first Wi-Fi load fetches over the network. Later ones regroup the cached lists
            // on a worker thread behind a loading dialog.
            if (firstLoad) {
                loadWifiData();
                firstLoad = false;
            } else {
                loadingDialog = new LoadingDialog();
                loadingDialog.show(this, "正在加载数据，请稍候...");
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoManager.groupByDate(videos, videoPaths, videoGroups);
                        VideoManager.groupByDate(images, imagePaths, imageGroups);
                        // setData must run on the main thread, so the fragment updates are posted
                        // after grouping.
                        DelayUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                videoFragment.setData(videoPaths, videoGroups);
                                imageFragment.setData(imagePaths, imageGroups);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            loadLocalData();
            videoFragment.setData(videoPaths, videoGroups);
            imageFragment.setData(imagePaths, imageGroups);
        }
        // Set right away, even while the async work is still running, so calls made during a fetch
        // do not start another one.
        loaded = true;
    }

    private void loadLocalData() {
        // Media type 1 is image and 2 is video, both queried from local storage.
        List<ImageEntity> images = dao
                .query(1, MODE_LOCAL, true);
        List<ImageEntity> videos = dao
                .query(2, MODE_LOCAL, true);
        VideoManager.groupByDate(images, imagePaths, imageGroups);
        VideoManager.groupByDate(videos, videoPaths, videoGroups);
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        // Wi-Fi mode's right text opens local files, while local mode's opens the editor; both
        // route through onClick.
        if (mode == MODE_WIFI) {
            titleBar.setTitle("影像管理");
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
            titleBar.getRightTextView().setTextColor(Color.WHITE);
            titleBar.getRightTextView().setText("本地文件");
            titleBar.getRightTextView().setOnClickListener(this);
        } else {
            titleBar.setTitle("本地文件");
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
            titleBar.getRightTextView().setTextColor(Color.WHITE);
            titleBar.getRightTextView().setText("文件管理");
            titleBar.getRightTextView().setOnClickListener(this);
            dao = LocalDatabase.getImageDao(this);
            loadLocalData();
        }
        // media type 2 is video, 1 is image
        videoFragment = MediaGridFragment.newInstance(videoPaths, videoGroups, false, 2, mode);
        imageFragment = MediaGridFragment.newInstance(imagePaths, imageGroups, false, 1, mode);
        // The order must match the titles list, because onClick treats page index 0 as the video
        // tab.
        fragments.add(videoFragment);
        fragments.add(imageFragment);

        List<TabIndicatorView.TabItem> titles = new ArrayList<>();
        titles.add(new TabIndicatorView.TabItem(0, R.string.str_video_files));
        titles.add(new TabIndicatorView.TabItem(0, R.string.str_image_files));
        TabPagerAdapter adapter
                = new TabPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }

    private void showWifiDialog() {
        // The dialog is reused, but its texts and listeners are set again on every show.
        if (wifiDialog == null) {
            wifiDialog = new ConfirmDialog(this);
        }
        wifiDialog.setTitleText("温馨提示");
        wifiDialog.setContentText("您只有正确连接到您的车机WIFI才可以读取到影像数据哦~");
        wifiDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        wifiDialog.setOkButton("重新连接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen returns under REQUEST_WIFI_SETTINGS, and onActivityResult
                // then retries loadWifiData whatever the result code.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
                        REQUEST_WIFI_SETTINGS);
            }
        });
        wifiDialog.show();
    }

    private void loadWifiData() {
        // The request runs on the io scheduler and its results arrive on the main thread;
        // ApiSubscriber is given a loading message.
        ApiService.getInstance().getWifiFiles(FileUrlBuilder.toFileUrl("/getAllFilePath")).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ApiSubscriber<WifiFileData>(this, "加载文件信息，请稍候...") {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Skips the dialog when the activity is already finishing.
                        if (isFinishing()) return;
                        showWifiDialog();
                    }

                    @Override
                    protected void onSuccess(WifiFileData wifiFileData) {
                        super.onSuccess(wifiFileData);
                        // Null data only shows a warning toast and leaves the lists and fragments
                        // as they were.
                        if (wifiFileData.getData() != null) {
                            videos = wifiFileData.getData().getVideos();
                            images = wifiFileData.getData().getImages();
                            VideoManager.groupByDate(videos, videoPaths, videoGroups);
                            VideoManager.groupByDate(images, imagePaths, imageGroups);

                            videoFragment.setData(videoPaths, videoGroups);
                            imageFragment.setData(imagePaths, imageGroups);
                        } else {
                            ToastHelper.showWarning(getApplicationContext(), "加载失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (titleBar.getRightTextView() == v) {
            // Wi-Fi mode opens a local-mode instance of this screen. Local mode opens the editor
            // for the current tab: index 0 passes 2 (video), and any other index passes 1 (image).
            if (mode == MODE_WIFI) {
                Bundle args = new Bundle();
                args.putInt(TYPE_EXTRA, MODE_LOCAL);
                openActivityForResult(ImageManagerActivity.class, args, REQUEST_EDIT);
            } else {
                Bundle args = new Bundle();
                if (viewPager.getCurrentItem() == 0) {
                    args.putInt(TYPE_EXTRA, 2);
                } else {
                    args.putInt(TYPE_EXTRA, 1);
                }
                openActivityForResult(ImageEditActivity.class, args, REQUEST_EDIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits directly unless the screen is in Wi-Fi mode with a non-empty download queue.
        if (DownloadQueue.tasks == null || DownloadQueue.tasks.isEmpty() || mode != MODE_WIFI) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        ConfirmDialog exitDialog = new ConfirmDialog(this);
        exitDialog.setTitleText("温馨提示");
        exitDialog.setContentText("退出将取消下载");
        exitDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        exitDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the queue before finishing; onDestroy then also calls
                // DownloadHelper.cancelAll.
                DownloadQueue.tasks.clear();
                finish();
            }
        });
        exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_WIFI_SETTINGS:
                loadWifiData();
                break;
            // For example, a delete in the editor makes a local instance reload and set RESULT_OK.
            // Its Wi-Fi parent then gets RESULT_OK too, clears loaded and regroups its cached
            // lists.
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    loaded = false;
                    loadData();
                    if (mode == MODE_LOCAL) {
                        setResult(Activity.RESULT_OK);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only Wi-Fi mode cancels downloads, so closing a local instance opened from it leaves the
        // downloads running.
        if (mode == MODE_WIFI) DownloadHelper.cancelAll();
    }
}
