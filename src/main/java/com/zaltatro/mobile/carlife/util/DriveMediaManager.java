/*
 * Starts video downloads for list entries and keeps their list views in step, using static state
 * shared across the app: an entity-to-view map, a synchronized set of downloading entities and a
 * map of loading flags. download hands the file to FileDownloader's fixed pool. Its callbacks
 * update the entity, post VideoDownloadEvent codes (1 once the length is known, 2 on completion,
 * -1 on error) and redraw the progress ring on the UI thread. For VIDEO_CHEAPER entries they also
 * send a status ack over the socket. A finished file is kept only when its length matches the
 * reported length, and is then recorded through DriveImageDao.
 */
package com.zaltatro.mobile.carlife.util;

import android.view.View;
import android.widget.ImageView;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.GsonUtil;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.ImageListAdapter;
import com.zaltatro.mobile.carlife.dao.DriveImageDao;
import com.zaltatro.mobile.carlife.model.DriveImageEntity;
import com.zaltatro.mobile.carlife.model.SocketFileAck;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DriveMediaManager {

    private static final String TAG = "DriveMediaManager";
    /**
     * 各种媒体文件下载完成/或下载失败时都需要 拿到图片实体对象在列表中对应的View
     */
    public static HashMap<DriveImageEntity, View> viewsByEntity = new HashMap<>();
    /**
     * 正在下载的视频集合
     */
    public static Set<DriveImageEntity> downloadingEntities = Collections.synchronizedSet(new HashSet<DriveImageEntity>());
    public static Map<Integer, Boolean> loadingStates = new HashMap<>();

    /**
     * Does nothing for a null, already downloaded or already downloading entity, and only fetches
     * videos. The entity joins downloadingEntities before the download starts, so
     * reportCancelledDownloads can find it.
     */
    public static void download(View view, DriveImageEntity entity) {
        if (entity == null) {
            return;
        }

        if (entity.isDownloaded()) {
            SimpleLog.error(TAG, entity.getUrl() + "视频已下载完成，请勿重复下载...");
            return;
        }
        if (entity.isDownloading()) {
            SimpleLog.error(TAG, entity.getUrl() + "视频正在下载中...");
            return;
        }
        if (entity.isVideo()) {
            downloadingEntities.add(entity);
            try {
                // The file goes to the entity's cache path. Each callback looks the view up again
                // through findViewFor, so it uses whatever view is registered for the entity at
                // that moment.
                FileDownloader.downloadWithFixedPool(entity.getUrl(), entity.getCacheLocalPath(), new FileDownloader.DownloadTask.DownloadCallback() {

                    @Override
                    public void onStart() {
                        entity.setDownloading(true);
                    }

                    @Override
                    public void onLength(long length) {
                        // Once the pool is shut down, late length and progress callbacks are
                        // dropped and touch no UI.
                        if (FileDownloader.isFixedPoolShutdown()) {
                            return;
                        }

                        // The reported length is stored as the size that onComplete later compares
                        // against the saved file.
                        entity.setSize(length);
                        // Showing 10 as soon as the length is known gives the ring a visible start
                        // before any bytes arrive.
                        updateProgress(entity, 10, findViewFor(entity));
                        EventBus.getDefault().post(new VideoDownloadEvent(1, entity.getUrl()));
                    }

                    @Override
                    public void onError(Exception exception) {
                        // A failure clears the downloading state, removes the entity from the set
                        // and deletes the partial file. An InterruptedException is not sent as
                        // status 2, but the toast and event -1 still follow.
                        exception.printStackTrace();
                        entity.setDownloading(false);
                        downloadingEntities.remove(entity);
                        FileUtils.deleteFile(entity.getCacheLocalPath());
                        if (!(exception instanceof InterruptedException)) {
                            reportStatus(entity, 2);
                        }
                        showDownloadFailed(entity, R.string.download_failed_cancel, findViewFor(entity));
                        EventBus.getDefault().post(new VideoDownloadEvent(-1, entity.getUrl()));
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (FileDownloader.isFixedPoolShutdown()) {
                            return;
                        }

                        // Progress below 10 is raised to 10 so the ring never drops back under the
                        // value shown by onLength; for example, 4 is shown as 10.
                        if (progress < 10) {
                            progress = 10;
                        }
                        entity.setProgress(progress);
                        updateProgress(entity, progress, findViewFor(entity));
                    }

                    @Override
                    public void onComplete(String savePath) {

                        EventBus.getDefault().post(new VideoDownloadEvent(2, entity.getUrl()));

                        // The entity leaves downloadingEntities before the check, so a cancel
                        // report sent afterwards no longer includes it.
                        entity.setDownloading(false);
                        File file = new File(savePath);
                        downloadingEntities.remove(entity);
                        SimpleLog.info(TAG, "save path:" + savePath + ",isExist:" + file.exists() + ",size:" + file.length());
                        // A file counts as complete only when it exists and its length equals the
                        // size recorded in onLength. Otherwise it is deleted, status 2 is sent and
                        // the failure toast is shown; for example, 1048000 bytes on disk against a
                        // reported 1048576 fails.
                        if (file.exists() && file.length() == entity.getSize()) {
                            // Saving and redrawing run on the UI thread. The entity is marked
                            // local and given its path before it is written through DriveImageDao.
                            // Status 1 is sent after the write whether or not the write succeeded.
                            UiThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    entity.setLocaled(DriveImageEntity.LOCALED_YES);
                                    entity.setFileLocalPath(savePath);
                                    DriveImageDao dao = DriveImageDao.createFromContext(AppEnvironment.getAppContext());
                                    long id = dao.insert(entity);
                                    if (id <= 0) {
                                        SimpleLog.error(TAG, "update errors: %s", entity.getUrl());
                                    }
                                    reportStatus(entity, 1);
                                    View view = findViewFor(entity);
                                    if (view != null) {
                                        Object tag = view.getTag(R.id.image_entity);
                                        // The row is redrawn only if its view still carries this
                                        // very entity object and its plain tag is the adapter's
                                        // holder, since a reused view may show another entry.
                                        if (tag == entity && view.getTag() instanceof ImageListAdapter.ImageViewHolder) {
                                            ImageListAdapter.ImageViewHolder holder = (ImageListAdapter.ImageViewHolder) view.getTag();
                                            holder.update(entity);
                                        }
                                    }

                                }
                            });
                        } else {
                            FileUtils.deleteFile(savePath);
                            reportStatus(entity, 2);
                            showDownloadFailed(entity, R.string.download_failed_file_not_exist, findViewFor(entity));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                entity.setDownloading(false);
                reportStatus(entity, 2);
                showDownloadFailed(entity, R.string.download_failed, findViewFor(entity));
            }

        }
    }

    /**
     * Returns null when no view is registered for the entity.
     */
    private static View findViewFor(DriveImageEntity entity) {
        View view = null;
        if (viewsByEntity != null) {
            view = viewsByEntity.get(entity);
        }
        return view;
    }

    /**
     * Sends an ack only for VIDEO_CHEAPER entities, as a SocketFileAck serialized to JSON. This
     * class sends status 1 on success, 2 on failure and 3 for downloads dropped by
     * reportCancelledDownloads.
     */
    public static void reportStatus(DriveImageEntity entity, int status) {
        if (entity.getVideoType() == DriveImageEntity.VIDEO_CHEAPER) {
            SocketFileAck fileAck = new SocketFileAck();
            fileAck.setStatus(status);
            fileAck.setUrl(entity.getUrl());
            RequestLiteUtil.sendDownloadAck(GsonUtil.toJson(fileAck));
        }
    }

    /**
     * Returns the progress ring only when the view's image_entity tag is the same object as the
     * entity. A null view throws inside the try and yields null, so callers need no null check.
     */
    private static RoundProgressBar findProgressBar(DriveImageEntity entity, View view) {
        try {
            Object tag = view.getTag(R.id.image_entity);
            if (tag == entity) {
                return (RoundProgressBar) view.findViewById(R.id.zdc_id_download_progress_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same identity check as findProgressBar, applied to the action icon.
     */
    private static ImageView findActionView(DriveImageEntity entity, View view) {
        try {
            Object tag = view.getTag(R.id.image_entity);
            if (tag == entity) {
                return (ImageView) view.findViewById(R.id.zdc_id_action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first update on a hidden ring shows it, sets its maximum to 100 and hides the action
     * icon; later updates only set the value.
     */
    private static void updateProgress(final DriveImageEntity entity, final int progress, final View view) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoundProgressBar progressBar = findProgressBar(entity, view);
                if (progressBar != null) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setMax(100);
                        ImageView actionView = findActionView(entity, view);
                        if (actionView != null) {
                            actionView.setVisibility(View.GONE);
                        }
                    }
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * The toast is always shown; the ring is hidden and the action icon restored only when the
     * view still belongs to this entity.
     */
    private static void showDownloadFailed(final DriveImageEntity entity, final int failedText, final View view) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(failedText);
                RoundProgressBar progressBar = findProgressBar(entity, view);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    ImageView actionView = findActionView(entity, view);
                    if (actionView != null) {
                        actionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Drops every registered view; after this, callbacks find no view, so only toasts and events
     * remain.
     */
    public static void clearViews() {
        viewsByEntity.clear();
    }

    public static void clearLoadingStates() {
        if (loadingStates != null) {
            loadingStates.clear();
        }
    }

    /**
     * 上报：已取消。
     */
    public static void reportCancelledDownloads() {
        if (downloadingEntities != null && !downloadingEntities.isEmpty()) {
            // Iterating a synchronized set needs the set's own lock held. The set is emptied after
            // the acks, so a later call does not report these entries again.
            synchronized (downloadingEntities) {
                for (DriveImageEntity entity : downloadingEntities) {
                    if (entity != null && entity.getVideoType() == DriveImageEntity.VIDEO_CHEAPER) {
                        reportStatus(entity, 3);
                    }
                }
                downloadingEntities.clear();
            }
        }
    }

    /**
     * Plain holder of one entry's download state; the constructor takes localed before the
     * downloading flag.
     */
    public static class DownloadState {
        public int status;
        public Object owner;
        public int progress;
        public int total;
        public int videoType;
        public boolean downloading = false;
        public int localed;

        public DownloadState(int status, Object owner, int progress, int total, int videoType, int localed, boolean isDownloading) {
            this.status = status;
            this.owner = owner;
            this.progress = progress;
            this.total = total;
            this.videoType = videoType;
            this.localed = localed;
            this.downloading = isDownloading;
        }
    }

    /**
     * Receives loaded entries grouped into lists, together with date labels and a map of
     * DownloadState by integer key.
     */
    public interface LoadCallback {
        void onLoaded(ArrayList<String> dates, ArrayList<ArrayList<DriveImageEntity>> imageGroups, Map<Integer, DownloadState> downloadingMap);
    }

    /**
     * Like LoadCallback, but with three sets of groups, date labels and state maps: the main list,
     * the album and the cache.
     */
    public interface GroupCallback {
        void onGroupsLoaded(ArrayList<ArrayList<DriveImageEntity>> imageGroups, ArrayList<ArrayList<DriveImageEntity>> album,
                            ArrayList<ArrayList<DriveImageEntity>> cache, ArrayList<String> dates,
                            ArrayList<String> albumDates, ArrayList<String> cacheDates, Map<Integer, DownloadState> downloadingMap,
                            Map<Integer, DownloadState> albumDownloadingMap, Map<Integer, DownloadState> cacheDownloadingMap);
    }
}
