/*
 * Hosts a three-tab pager (front, behind, lock) of remote image fragments for a video list handed
 * in through the launching intent, and checks the Wi-Fi file API, asking the user to connect when
 * that check fails. start() supplies the list and a type, and onCreate registers with EventBus
 * before building the views. loadData sorts the list through VideoManager into grouped lists and
 * titles per tab and pushes them into each fragment. Static VideoManager state is shared across
 * calls: downloadingEntities decides whether leaving needs confirmation, enabled follows the
 * outcome of each Wi-Fi request, and entityViews is cleared on destroy.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.TabPagerAdapter2;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.fragment.RemoteImageFragment;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.model.WifiFileData;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.carlife.widget.TabIndicatorView;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.model.event.WifiStateEvent;
import com.zaltatro.mobile.utils.RequestController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述： 视频(远程)
 */
public class RemoteVideoActivity extends ZDBaseActivity implements View.OnClickListener {
    /**
     * View references, assigned in initViews from the activity_image_manager layout; they are null
     * before onCreate runs.
     */
    TitleBar titleBar;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private static final String extraVideoDatas = "video_datas";
    public static final String extraType = "type";

    /**
     * Request codes told apart in onActivityResult: the Wi-Fi guide result always triggers a
     * refresh, and the local video result reloads data only on RESULT_OK.
     */
    private static final int requestWifiGuide = 10000;
    public static final int requestLocalVideo = 10001;

    private RemoteImageFragment frontFragment;
    private RemoteImageFragment behindFragment;
    private RemoteImageFragment lockFragment;
    private ConfirmDialog dialog;

    private final int typeDefault = 1;

    /**
     * Only this type gets the title text and a handled right-hand title click.
     */
    private final int typeFirst = 1;

    private final int typeSecond = 2;

    private int type;

    /**
     * Replaced in onCreate by the intent extra, which is null when the activity was launched
     * without it.
     */
    private List<ImageEntity> videoList = new ArrayList<>();
    private ArrayList<ArrayList<ImageEntity>> frontVideoGroups = new ArrayList<>();
    private ArrayList<ArrayList<ImageEntity>> behindVideoGroups = new ArrayList<>();
    private ArrayList<ArrayList<ImageEntity>> lockVideoGroups = new ArrayList<>();
    private ArrayList<String> frontTitles = new ArrayList<>();
    private ArrayList<String> behindTitles = new ArrayList<>();
    private ArrayList<String> lockTitles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private RequestController loadingHelper = new RequestController();

    /**
     * The list is cast to Serializable to fit in the intent, so its implementation must be
     * serializable (an ArrayList is) or the cast throws ClassCastException.
     */
    public static void start(Context context, List<ImageEntity> videoList, int type) {
        Intent intent = new Intent(context, RemoteVideoActivity.class);
        intent.putExtra(extraType, type);
        intent.putExtra(extraVideoDatas, (Serializable) videoList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_manager);
        // Registered before any view exists so Wi-Fi and download events are received from the
        // start; unregistration happens in onBackPressed or onDestroy.
        EventBus.getDefault().register(this);
        // Falls back to typeDefault, which equals typeFirst, when no type extra is present.
        type = getIntent().getIntExtra(extraType, typeDefault);
        videoList = (List<ImageEntity>) getIntent().getSerializableExtra(extraVideoDatas);
        initViews();
    }

    /**
     * The loading indicator stays up until the callback cancels it. The callback swaps in freshly
     * built lists rather than merging them, so each call fully replaces what the three fragments
     * display.
     */
    public void loadData() {
        loadingHelper.request(this, "正在加载数据...");
        VideoManager.loadCategorized(videoList, new VideoManager.ListsCallback() {
            @Override
            public void onLoaded(ArrayList<ArrayList<ImageEntity>> frontVideoGroups, ArrayList<ArrayList<ImageEntity>> behindVideoGroups, ArrayList<ArrayList<ImageEntity>> lockVideoGroups, ArrayList<String> frontTitles, ArrayList<String> behindTitles, ArrayList<String> lockVideoTitles, Map<Integer, VideoManager.DisplayItem> videoViews, Map<Integer, VideoManager.DisplayItem> behindVideoViews, Map<Integer, VideoManager.DisplayItem> lockVideoViews) {
                loadingHelper.cancel();
                RemoteVideoActivity.this.frontTitles = frontTitles;
                RemoteVideoActivity.this.behindTitles = behindTitles;
                RemoteVideoActivity.this.lockTitles = lockVideoTitles;

                RemoteVideoActivity.this.frontVideoGroups = frontVideoGroups;
                RemoteVideoActivity.this.behindVideoGroups = behindVideoGroups;
                RemoteVideoActivity.this.lockVideoGroups = lockVideoGroups;

                // Each fragment gets its own titles, groups and display-item map, matching the tab
                // it sits under.
                frontFragment.setData(RemoteVideoActivity.this.frontTitles, RemoteVideoActivity.this.frontVideoGroups, videoViews);
                behindFragment.setData(RemoteVideoActivity.this.behindTitles, RemoteVideoActivity.this.behindVideoGroups, behindVideoViews);
                lockFragment.setData(RemoteVideoActivity.this.lockTitles, RemoteVideoActivity.this.lockVideoGroups, lockVideoViews);
            }
        });
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.zdc_id_pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.zdc_id_images_pagers);
        titleBar.getLeftImage().setOnClickListener(this);

        if (type == typeFirst) {
            titleBar.setTitle("影像管理");
            titleBar.getRightTextView().setVisibility(View.GONE);
            titleBar.getRightTextView().setTextColor(Color.WHITE);
            titleBar.getRightTextView().setText("本地文件");
            titleBar.getRightTextView().setOnClickListener(this);
        }

        // The order in which fragments are added must match the order of tabItems below, because
        // the adapter pairs them by index.
        frontFragment = RemoteImageFragment.newInstance(1);
        behindFragment = RemoteImageFragment.newInstance(2);
        lockFragment = RemoteImageFragment.newInstance(4);
        fragments.add(frontFragment);
        fragments.add(behindFragment);
        fragments.add(lockFragment);

        final List<TabIndicatorView.TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_front));
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_behind));
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_lock));
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager(), fragments,
                tabItems);
        viewPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every fragment alive, so setData in loadData can
        // reach the tabs that are not visible.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.car_life_title_bar_color);
        tabStrip.setSelectedTextColorResource(R.color.deep_theme_blue);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first tab reports button type 1; the second and third tabs both report
                // 2.
                if (position == 0) {
                    trackButtonClick(1);
                } else {
                    trackButtonClick(2);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (titleBar.getRightTextView() == v) {
            // Other types ignore this click. The local video screen opens with type 2 and returns
            // to requestLocalVideo, where RESULT_OK causes a reload.
            if (type != typeFirst) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(extraType, 2);
            openActivityForResult(LocalVideoActivity.class, bundle, requestLocalVideo);
        }
    }

    @Override
    public void onBackPressed() {
        // While any download is in progress, leaving goes through a confirmation dialog instead of
        // closing at once.
        if (VideoManager.downloadingEntities != null && !VideoManager.downloadingEntities.isEmpty()) {
            showExitDialog();
        } else {
            // Unregistering here means onDestroy's isRegistered check skips a second unregister.
            EventBus.getDefault().unregister(this);
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContentText("退出将取消下载");
        confirmDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending acknowledgements are flushed before finish(), so they run before
                // onDestroy shuts down the download pool.
                VideoManager.flushPendingAcks();
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestWifiGuide:
                refreshWifiFiles();
                break;
            case requestLocalVideo:
                if (resultCode == RESULT_OK) {
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared download pool and clears the static view map so entries do not
        // outlive this screen.
        FileDownloader.shutdownFixedPool();
        VideoManager.entityViews.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view with video_type 1 each time the screen returns to the foreground.
        EventTracker.trackPairs("20000049", "video_type", String.valueOf(1));
    }

    private void trackButtonClick(int buttonType) {
        // Uses the same video_type as onResume, adding the tab-derived button type from
        // onPageSelected.
        EventTracker.trackPairs("20000041", "video_type", String.valueOf(1), "button_type", String.valueOf(buttonType));
    }

    /**
     * Runs on the main thread, so the dialog in refreshWifiFiles can be shown directly. Only
     * events whose type is -1 cause a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStatusChanged(VideoDownloadEvent event) {
        if (event.type == -1) {
            refreshWifiFiles();
        }
    }

    /**
     * Any Wi-Fi state change, whatever its content, re-checks file access over Wi-Fi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiChanged(WifiStateEvent event) {
        refreshWifiFiles();
    }

    private void refreshWifiFiles() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext()).build();
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // enabled flag and the dialog are only touched from the UI thread.
        CarLifeApiProvider.getWifiApi().getAllFilePaths(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<WifiFileData>(RequestOptions2.create(this).setMessage("加载中...")) {
            @Override
            protected void onSuccess(WifiFileData data) {
                super.onSuccess(data);
                VideoManager.enabled = true;
            }

            @Override
            protected void hideLoading() {
                super.hideLoading();
                showWifiRequiredDialog();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failed request marks the Wi-Fi feature as unavailable through
                // showWifiRequiredDialog.
                showWifiRequiredDialog();
            }
        });
    }

    private void showWifiRequiredDialog() {
        // The flag is cleared before the finishing check, so the shared state is updated even when
        // no dialog is shown.
        VideoManager.enabled = false;
        // A finishing activity no longer has a usable window, so no dialog is attempted.
        if (isFinishing()) {
            return;
        }
        // One dialog instance is reused and reconfigured on each call, so repeated events do not
        // stack several dialogs.
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
        }
        dialog.setTitleText("温馨提示");
        dialog.setContentText("请连接您的车机wifi才能读取影像");
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key dismiss it, which leaves the two buttons as the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.setOkButton("重新连接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the guide with any result code calls refreshWifiFiles again,
                // which can show this dialog once more if the request still fails.
                openActivityForResult(WifiGuideStepOneActivity.class, null, requestWifiGuide);
            }
        });
        dialog.show();
    }
}
