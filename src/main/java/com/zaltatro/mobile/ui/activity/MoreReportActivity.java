/*
 * Loads the road-condition reports near a reference point and lists them, and plays a report's
 * audio when one is tapped. onCreate builds the list, wires the back button and then requests the
 * reports, whose query comes entirely from intent extras. Tapping a report hands its URL to
 * startDownload, which plays a cached copy or downloads one first. The returned player is kept in
 * downloadTask, so only one plays at a time and onStop can halt it.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ListUtils;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.RoadConditionsData;
import com.zaltatro.mobile.ui.adapter.OnReportClickListener;
import com.zaltatro.mobile.ui.adapter.RoadConditionAdapter;
import com.mitador.utils.ThreadUtils;
import com.zaltatro.mobile.helper.CacheSizeCalculator;
import com.zaltatro.mobile.utils.AudioPlayer;
import com.zaltatro.mobile.utils.FileProviderHelper;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreReportActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    private TitleBar titleBar;

    @From(R.id.zdc_id_more_report_recycler)
    private RecyclerView reportList;

    private RoadConditionAdapter adapter;
    /**
     * Replaced wholesale by the server's list in onSuccess; the adapter gets the new list through
     * setData.
     */
    private List<RoadConditionsData.RoadCondition> reports;

    /**
     * Player for the report being played, null until the first tap; the click handler, its cancel
     * listener and onStop all share it.
     */
    private AudioPlayer downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_report);
        initList();
        initListeners();
        loadReports();
    }

    private void initList() {
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reports = new ArrayList<>();
        adapter = new RoadConditionAdapter(this, reports);
        reportList.setAdapter(adapter);
        adapter.setOnReportClickListener(new OnReportClickListener() {

            @Override
            public void onReportClick(String url) {
                // A tap while a player is still running is ignored rather than starting a second
                // one.
                if (downloadTask == null || downloadTask.isStopped()) {
                    downloadTask = MoreReportActivity.this.startDownload(url);
                    downloadTask.setCancelListener(new AudioPlayer.CancelListener() {
                        @Override
                        public void onCancel() {
                            if (downloadTask == null || downloadTask.isStopped()) {
                                return;
                            }
                            downloadTask.stop();
                        }
                    });
                }
            }
        });
    }

    private void loadReports() {
        // Without a network the screen shows a toast and stays empty; the request is not retried
        // later.
        if (!ListUtils.isNetworkAvailable(this)) {
            showToast(ResourceUtils.getString(this, R.string.net_disconnect));
            return;
        }
        String reportId = getIntent().getStringExtra("reportId");
        // Missing extras fall back to 0, so a caller that omits lng and lat queries around 0,0.
        int reportType = getIntent().getIntExtra("reportType", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        double lat = getIntent().getDoubleExtra("lat", 0);
        float aggDistance = getIntent().getFloatExtra("aggDistance", 0);
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("reportId", reportId)                //要查询的上报ID
                .put("reportType", reportType)            //要查询的上报类型
                .put("reportLng", lng)                    //参照点经度
                .put("reportLat", lat)                    //参照点纬度
                .put("unit", "km")
                .put("aggDistance", aggDistance)                    //在这个距离范围内的
                .build();
        // Runs on an IO thread and delivers on the main thread, passing a loading message to
        // ApiSubscriber.
        ApiService.getInstance().getMoreReports(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<RoadConditionsData>(this, "正在加载，请稍后...") {
                    @Override
                    protected void onSuccess(RoadConditionsData roadConditionsData) {
                        super.onSuccess(roadConditionsData);
                        // A reply without a result leaves the current list unchanged.
                        if (roadConditionsData.getResult() == null) {
                            return;
                        }
                        reports = roadConditionsData.getResult().getReportList();
                        adapter.setData(reports);

                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastHelper.showToast(MoreReportActivity.this, msg);
                    }
                });
    }

    private void initListeners() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends playback when the screen leaves view, so audio does not keep running behind another
        // screen.
        if (downloadTask != null && !downloadTask.isStopped()) {
            downloadTask.stop();
        }
    }

    /**
     * 下载文件
     */
    public AudioPlayer startDownload(final String url) {
        // 取缓存的文件路径
        final String path = CacheSizeCalculator.CacheStore.getInstance(this).get(url);
        // file stays null when nothing is cached, and the condition below checks for an empty path
        // first, so file is not touched in that case.
        File file = null;
        if (path != null) {
            file = new File(path);        // 文件不存在，取文件大小为0
        }
        // Created and returned before any audio is ready, so the caller can stop or cancel it
        // while the read or download is still running.
        final AudioPlayer downloader = new AudioPlayer();
        // 1. 已下载，直接读取，or 2. 尚未下载, 去下载并记录路径
        if (TextUtils.isEmpty(path) || (path != null && !file.exists() && file.length() <= 0)) {
            ThreadUtils.execute(new AudioPlayer.DownloadTask(url, this,
                    new AudioPlayer.DownloadListener() {
                        @Override
                        public void onStart() {
                            SimpleLog.info("start download %s", url);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Download errors are only printed; nothing is played and nothing is
                            // cached.
                            e.printStackTrace();
                        }

                        @Override
                        public void onProgress(int percent) {
                            SimpleLog.debug("MoreReportActivity", "download process %d", percent);
                        }

                        @Override
                        public void onComplete(String pathName) {
                            SimpleLog.info("downloaded %s", pathName);
                            SystemUtils.hasPermissions(MoreReportActivity.this, PermissionMessages.PermissionGroups.STORAGE_PERMISSIONS);

                            // The path is cached before playing, so the next tap on the same URL
                            // reads the file instead of downloading it again.
                            CacheSizeCalculator.CacheStore.getInstance(MoreReportActivity.this).put(url, pathName);
                            final byte[] content = FileProviderHelper.readBytes(pathName);
                            // Playback is skipped when the file cannot be read.
                            if (content != null) {
                                downloader.play(content);
                            }
                        }
                    }));
        } else {
            // Reading the cached file is handed to ThreadUtils.execute, just like the download.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (downloader == null) {
                        return;
                    }
                    SimpleLog.info("downloaded %s", path);
                    final byte[] content = FileProviderHelper.readBytes(path);
                    if (content != null) {
                        downloader.play(content);
                    }
                }
            });
        }
        return downloader;
    }
}
