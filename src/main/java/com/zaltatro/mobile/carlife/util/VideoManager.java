/*
 * Downloads device videos into a local cache and groups media entries by date for sectioned lists.
 * startDownload queues a transfer on FileDownloader's fixed pool, and its callbacks update the
 * matching row view on the UI thread, save finished entries through ImageTableDao and send status
 * acks over the socket. Three static collections are shared across calls: entityViews maps
 * entities to their row views, downloadingEntities holds downloads still in flight until
 * flushPendingAcks empties it, and expandedGroups is filled by buildDisplayList. The loaders group
 * and flatten entries on a background thread and hand the results to a callback on the UI thread.
 */
package com.zaltatro.mobile.carlife.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.GsonUtil;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.ImageListAdapter2;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.model.Image;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.model.SocketFileAck;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 视频管理
 */
public class VideoManager {

    private static final String TAG = "VideoManager";

    public static boolean enabled = false;

    /**
     * 下载的视频视图
     */
    public static HashMap<ImageEntity, View> entityViews = new HashMap<>();

    //正在下载的集合
    public static Set<ImageEntity> downloadingEntities = Collections.synchronizedSet(new HashSet<ImageEntity>());

    /**
     * 分组展开状态
     */
    public static Map<Integer, Boolean> expandedGroups = new HashMap<>();

    /**
     * 视频下载
     * @param v
     * @param imageEntity
     */
    public static void startDownload(View v, final ImageEntity imageEntity) {
        // A null entity is ignored. For an entry that is already downloaded or already in flight,
        // the next two guards only log, so repeated taps do nothing.
        if (null == imageEntity) {
            return;
        }

        if (imageEntity.isDownloaded()) {
            SimpleLog.error(TAG, imageEntity.getFilePath() + "视频已下载完成，请勿重复下载...");
            return;
        }

        if (imageEntity.isDownloading()) {
            SimpleLog.error(TAG, imageEntity.getFilePath() + "视频正在下载中...");
            return;
        }

        // Only video entities are downloaded; any other entity falls through silently. The flag is
        // set and the entity is added to downloadingEntities before queuing, so a second call is
        // blocked and flushPendingAcks can see the entity even before onStart runs.
        if (imageEntity.isVideo()) {
            // 下载视频
            imageEntity.setDownloading(true);
            downloadingEntities.add(imageEntity);
            try {
                // The file goes to the entity's cache path. Every view change made from these
                // callbacks is posted through UiThreadUtils instead of being done in place.
                FileDownloader.downloadWithFixedPool(imageEntity.getUrl(), imageEntity.getCacheLocalPath(), new FileDownloader.DownloadTask.DownloadCallback() {
                    @Override
                    public void onStart() {
                        // isDownloading is already true before the download is queued, so a second
                        // call made before onStart is blocked by the check above.
                        imageEntity.setDownloading(true);
                    }

                    @Override
                    public void onLength(final long length) {
                        // Once the fixed pool has shut down, late reports are dropped and no views
                        // or events are touched. The length is kept as the expected size that
                        // onComplete checks the file against, and the ring starts at 10.
                        if (FileDownloader.isFixedPoolShutdown()) return;
                        imageEntity.setSize(length);
                        updateProgress(imageEntity, 10, findView(imageEntity));
                        // The VideoDownloadEvent codes posted here are 1 when the length is known,
                        // -1 on error and 2 when the transfer ends, each keyed by the entity URL.
                        EventBus.getDefault().post(new VideoDownloadEvent(1, imageEntity.getUrl()));
                    }

                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                        // Clearing the flag and removing the entity from the set lets it be
                        // downloaded again, and the partial cache file is deleted.
                        imageEntity.setDownloading(false);
                        downloadingEntities.remove(imageEntity);
                        FileUtils.deleteFile(imageEntity.getCacheLocalPath());
                        // An InterruptedException sends no ack. Any other failure sends status 2,
                        // which sendAck only forwards for VIDEO_CHEAPER entries.
                        if (!(exception instanceof InterruptedException)) {
                            sendAck(imageEntity, 2);
                        }
                        showFailedWithMessage(imageEntity, "", findView(imageEntity));
                        EventBus.getDefault().post(new VideoDownloadEvent(-1, imageEntity.getUrl()));
                    }

                    @Override
                    public void onProgress(final int progress) {
                        if (FileDownloader.isFixedPoolShutdown()) return;
                        // Progress is clamped to at least 10 so the ring never drops below the
                        // value set in onLength. For example, 3 becomes 10 and 57 stays 57.
                        final int value = progress < 10 ? 10 : progress;
                        imageEntity.setProgress(value);
                        updateProgress(imageEntity, value, findView(imageEntity));
                    }

                    @Override
                    public void onComplete(final String path) {
                        //彻底下载完成
                        EventBus.getDefault().post(new VideoDownloadEvent(2, imageEntity.getUrl()));
                        // Status 2 is posted before the size check, so it marks the end of the
                        // transfer, not its success.
                        imageEntity.setDownloading(false);
                        File file = new File(path);
                        downloadingEntities.remove(imageEntity);
                        SimpleLog.info(TAG, "save path:" + path + ",isExist:" + file.exists() + ",size:" + file.length());
                        // Success requires the file to exist and its length to equal the size
                        // stored in onLength. For example, an expected 1048576 bytes with 1048000
                        // on disk counts as a failure, and the file is deleted.
                        if (!file.exists() || file.length() != imageEntity.getSize()) {
                            //不存在或大小不一致 认为失败
                            FileUtils.deleteFile(path);//删掉旧文件
                            sendAck(imageEntity, 2);
                            showFailed(imageEntity, R.string.download_failed_file_not_exist, findView(imageEntity));
                        } else {
                            // The entity fields, the database write, the ack and the row refresh
                            // all run together on the UI thread.
                            UiThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageEntity.setLocaled(ImageEntity.LOCALED_YES);
                                    imageEntity.setFileLocalPath(path);
                                    // 修改Database
                                    if (ImageTableDao.fromContext(AppEnvironment.getAppContext()).insert(imageEntity) <= 0) {
                                        // A non-positive insert result is only logged. The ack
                                        // with status 1 is still sent afterwards.
                                        SimpleLog.error(TAG, "update errors: %s", imageEntity.getFilePath());
                                    }
                                    sendAck(imageEntity, 1);
                                    final View view = findView(imageEntity);
                                    // The row is refreshed only while it is still bound to this
                                    // very entity instance and holds an
                                    // ImageListAdapter2.ImageViewHolder. A recycled row showing
                                    // another entry is left alone.
                                    if (view != null && view.getTag(R.id.image_entity) == imageEntity && view.getTag() instanceof ImageListAdapter2.ImageViewHolder) {
                                        ((ImageListAdapter2.ImageViewHolder) view.getTag()).update(imageEntity);
                                    }
                                }
                            });

                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // If queuing itself throws, the flag is cleared, status 2 is sent and the generic
                // failure toast is shown.
                imageEntity.setDownloading(false);
                sendAck(imageEntity, 2);
                showFailed(imageEntity, R.string.download_failed, findView(imageEntity));
            }
        }
    }

    /**
     * Returns the row view stored for the entity, or null if none is stored. The HashMap lookup
     * relies on ImageEntity's equals and hashCode.
     */
    private static View findView(ImageEntity imageEntity) {
        View view = null;
        if (entityViews != null) {
            view = entityViews.get(imageEntity);
        }
        return view;
    }

    /**
     * Only VIDEO_CHEAPER entities are acknowledged. The ack carries the status (this class uses 1
     * for done, 2 for failed and 3 for flushed while pending) and the entity's device file path,
     * serialized with Gson.
     */
    public static void sendAck(final ImageEntity entity, final int status) {
        if (entity.getVideoType() == ImageEntity.VIDEO_CHEAPER) {
            SocketFileAck ack = new SocketFileAck();
            ack.setStatus(status);
            ack.setUrl(entity.getFilePath());
            RequestLiteUtil.sendDownloadAck(GsonUtil.toJson(ack));
        }
    }

    /**
     * Returns the ring only when the row's R.id.image_entity tag is this exact instance, which
     * guards against recycled rows. A null itemView throws inside the try, which yields null.
     */
    private static RoundProgressBar findProgressBar(final ImageEntity entity, final View itemView) {
        try {
            if (itemView.getTag(R.id.image_entity) == entity) {
                return (RoundProgressBar) itemView.findViewById(R.id.zdc_id_download_progress_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same identity check as findProgressBar, and a null row likewise ends in null.
     */
    private static ImageView findActionView(final ImageEntity entity, final View itemView) {
        try {
            if (itemView.getTag(R.id.image_entity) == entity) {
                return (ImageView) itemView.findViewById(R.id.zdc_id_action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first update on a hidden ring shows it, sets its max to 100 and hides the action button.
     * Later updates only set the progress value.
     */
    private static void updateProgress(final ImageEntity entity, final int progress, final View itemView) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoundProgressBar progressBar = findProgressBar(entity, itemView);
                if (progressBar != null) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setMax(100);
                        ImageView actionView = findActionView(entity, itemView);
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
     * Shows the string resource as a toast, then hides the ring and shows the action button again
     * so the user can retry.
     */
    private static void showFailed(final ImageEntity entity, final int message, final View itemView) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
                RoundProgressBar progressBar = findProgressBar(entity, itemView);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    ImageView actionView = findActionView(entity, itemView);
                    if (actionView != null) {
                        actionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Same as showFailed, but the toast shows the given text instead of a string resource.
     */
    private static void showFailedWithMessage(final ImageEntity entity, final String message, final View itemView) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
                RoundProgressBar progressBar = findProgressBar(entity, itemView);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    ImageView actionView = findActionView(entity, itemView);
                    if (actionView != null) {
                        actionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * 显示项信息类
     */
    public static class DisplayItem {
        /**
         * position repeats the key under which buildDisplayList stores the item. Keys run across
         * all groups, with headers counted.
         */
        public int itemType;  // 0: 标题, 1: 媒体项
        public Object data;   // String类型为标题，ImageEntity为媒体项
        public int position;  // 在显示列表中的位置
        public int section;   // 标题项为分组索引，媒体项为0
        public int group;     // 所属分组(标题)索引
        public int child;     // 如果是媒体项，表示在组内的索引
        public boolean visible = false;  // 是否可见
        public boolean groupFirst = false;  // 是否是第一个分组的标题

        public DisplayItem(int itemType, Object data, int position, int section,
                           int group, int child, boolean visible, boolean groupFirst) {
            this.itemType = itemType;
            this.data = data;
            this.position = position;
            this.section = section;
            this.group = group;
            this.child = child;
            this.visible = visible;
            this.groupFirst = groupFirst;
        }
    }

    // 回调接口定义
    public interface ResultCallback {
        /**
         * loadGroupedEntities calls this on the UI thread, except when the DAO is null. In that
         * case it is called directly from the background thread.
         */
        void onResult(ArrayList<String> groupTitles, ArrayList<ArrayList<ImageEntity>> groupEntities,
                      Map<Integer, DisplayItem> displayItems);
    }

    // 加载分组数据
    public static void loadGroupedEntities(final ImageTableDao imageTableDao, final int source,
                                           final ResultCallback callback) {
        // These containers are filled on the background thread and passed to the callback only
        // after that work ends.
        final ArrayList<String> groupTitles = new ArrayList<>();
        final ArrayList<ArrayList<ImageEntity>> groupEntities = new ArrayList<>();
        final Map<Integer, DisplayItem> displayItems = new HashMap<>();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null DAO answers at once with empty lists and a fresh empty map.
                    if (imageTableDao == null) {
                        if (callback != null) {
                            callback.onResult(groupTitles, groupEntities, new HashMap<Integer, DisplayItem>());
                        }
                        return;
                    }
                    // 根据source参数获取不同数据
                    List<ImageEntity> storeImageList = imageTableDao.query(2, source);
                    // query(2, source) supplies the entries. Grouping must finish before
                    // buildDisplayList, which reads the titles and groups it produced.
                    groupByDate(storeImageList, groupTitles, groupEntities);
                    // 构建展开/折叠状态的显示项列表
                    buildDisplayList(groupTitles, groupEntities, displayItems);
                } catch (Exception e) {
                    // Errors are only printed. The callback still gets whatever was filled before
                    // the failure.
                    e.printStackTrace();
                }
                // 回到UI线程返回结果
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(groupTitles, groupEntities, displayItems);
                        }
                    }
                });
            }
        });
    }

    /**
     * 对数据按日期分组并排序
     * @param storeImageList 原始数据列表
     */
    public static void groupByDate(List<ImageEntity> storeImageList, List<String> groupTitles, ArrayList<ArrayList<ImageEntity>> groupedEntities) {
        // A null list leaves the outputs untouched. Otherwise both are cleared first, so reusing
        // the same containers never piles up old entries.
        if (storeImageList == null) return;

        // 清空现有数据
        groupTitles.clear();
        groupedEntities.clear();

        // 创建分组映射
        Map<String, ArrayList<ImageEntity>> groupMap = new HashMap<>();
        // The base URL is read once and used for the file and thumbnail URLs of every video.
        String fwUrl = FileUrlBuilder.getBaseUrl();
        // 遍历并转换数据
        for (ImageEntity item : storeImageList) {
            if (item == null) {
                continue;
            }
            // Each distinct date string adds one title, in the order it is first seen, and one
            // list in groupMap for that date's entries.
            String dateStr = item.getDateStr();

            if (!groupMap.containsKey(dateStr)) {
                groupTitles.add(dateStr);
                groupMap.put(dateStr, new ArrayList<ImageEntity>());
            }

            // 处理本地图片状态
            if (item.getType() == ImageEntity.IMAGE_VIDEO) {
                // For a video with no local path, the old cache path is used if its file exists.
                // The current cache path wins when both files exist.
                if (TextUtils.isEmpty(item.getFileLocalPath())) {
                    if (FileUtils.isFileExists(item.getOldVersionCacheLocalPath())) {
                        item.setFileLocalPath(item.getOldVersionCacheLocalPath());
                    }
                    if (FileUtils.isFileExists(item.getCacheLocalPath())) {
                        item.setFileLocalPath(item.getCacheLocalPath());
                    }
                }
                // The localed flag follows isDownloaded after the path fix-up above.
                if (item.isDownloaded()) {
                    item.setLocaled(ImageEntity.LOCALED_YES);
                } else {
                    item.setLocaled(ImageEntity.LOCALED_NO);
                }
                item.setFileUrl(FileUrlBuilder.buildUrl(fwUrl, item.getFilePath()));
                item.setFileThumbUrl(FileUrlBuilder.buildUrl(fwUrl, item.getThumbPath()));
            }

            groupMap.get(dateStr).add(item);
        }

        // 按日期降序排序标题
        Collections.sort(groupTitles, new Comparator<String>() {
            // Titles are compared as plain text in reverse natural order; they are not parsed.
            @Override
            public int compare(String date1, String date2) {
                // 降序排序（最新的日期在前）
                return date2.compareTo(date1);
            }
        });

        // 将分组数据按日期顺序添加到列表中
        if (groupTitles.isEmpty()) return;

        // Groups are appended in sorted title order, so groupedEntities.get(i) always holds the
        // entries of groupTitles.get(i).
        for (int i = 0; i < groupTitles.size(); i++) {
            String dateStr = groupTitles.get(i);
            ArrayList<ImageEntity> entities = groupMap.get(dateStr);

            // 组内按时间降序排序（最新的在前）
            Collections.sort(entities, new Comparator<Image>() {
                @Override
                public int compare(Image o1, Image o2) {
                    // Entries within a group are ordered by getDate(), largest first.
                    return Long.compare(((ImageEntity) o2).getDate(), ((ImageEntity) o1).getDate());
                }
            });

            // 添加组到groupedEntities
            groupedEntities.add(entities);
        }
    }

    /**
     * 按视频类型一次性加载三类分组列表，主线程只负责回调
     */
    public static void loadCategorized(final List<ImageEntity> source, final ListsCallback callback) {
        // All containers exist before the empty check, so that path can return the same empty
        // structures as a full load.
        final List<ImageEntity> eventTraceSource = new ArrayList<>();
        final List<ImageEntity> displaySource = new ArrayList<>();
        final List<ImageEntity> notViewedSource = new ArrayList<>();
        final ArrayList<String> eventTraceTitles = new ArrayList<>();
        final ArrayList<ArrayList<ImageEntity>> eventTraceGroups = new ArrayList<>();
        final ArrayList<ArrayList<ImageEntity>> displayGroups = new ArrayList<>();
        final ArrayList<String> displayTitles = new ArrayList<>();
        final ArrayList<ArrayList<ImageEntity>> notViewedGroups = new ArrayList<>();
        final ArrayList<String> notViewedTitles = new ArrayList<>();
        // The LinkedHashMaps keep display items in insertion order, which is also ascending
        // position order.
        final Map<Integer, DisplayItem> eventTraceMap = new LinkedHashMap<>();
        final Map<Integer, DisplayItem> displayMap = new LinkedHashMap<>();
        final Map<Integer, DisplayItem> notViewedMap = new LinkedHashMap<>();

        // A null or empty source calls the callback at once on the calling thread; nothing is
        // posted.
        if (source == null || source.isEmpty()) {
            if (callback != null) {
                callback.onLoaded(eventTraceGroups, displayGroups, notViewedGroups,
                        eventTraceTitles, displayTitles, notViewedTitles,
                        eventTraceMap, displayMap, notViewedMap);
            }
            return;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 1) 按视频类型拆分
                for (ImageEntity item : source) {
                    if (item == null) continue;
                    // VIDEO_CHEAPER and VIDEO_FRONT go to the event list and VIDEO_BACK to the
                    // display list. Every other type goes to the not-viewed list.
                    if (item.getVideoType() == ImageEntity.VIDEO_CHEAPER || item.getVideoType() == ImageEntity.VIDEO_FRONT) {
                        eventTraceSource.add(item);
                    } else if (item.getVideoType() == ImageEntity.VIDEO_BACK) {
                        displaySource.add(item);
                    } else {
                        notViewedSource.add(item);
                    }
                }
                try {
                    // 2) 分组与排序
                    groupByDate(eventTraceSource, eventTraceTitles, eventTraceGroups);
                    groupByDate(displaySource, displayTitles, displayGroups);
                    groupByDate(notViewedSource, notViewedTitles, notViewedGroups);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 3) 构建展开的显示列表
                buildDisplayList(eventTraceTitles, eventTraceGroups, eventTraceMap);
                buildDisplayList(displayTitles, displayGroups, displayMap);
                buildDisplayList(notViewedTitles, notViewedGroups, notViewedMap);

                // 4) 回到主线程回调
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(eventTraceGroups, displayGroups, notViewedGroups,
                                    eventTraceTitles, displayTitles, notViewedTitles,
                                    eventTraceMap, displayMap, notViewedMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 构建分组列表（展开状态）
     * @param titles 日期标题列表
     * @param entityLists 对应分组下的媒体项列表
     * @param displayList 输出的展示项映射
     */
    private static void buildDisplayList(ArrayList<String> titles, ArrayList<ArrayList<ImageEntity>> entityLists,
        Map<Integer, DisplayItem> displayList) {
        // Does nothing when either input is null or empty. Only the first min(titles, groups)
        // pairs are used.
        if (titles == null || entityLists == null || titles.isEmpty() || entityLists.isEmpty()) return;

        int position = 0;
        int size = titles.size() < entityLists.size() ? titles.size() : entityLists.size();

        for (int groupIndex = 0; groupIndex < size; groupIndex++) {
            ArrayList<ImageEntity> group = entityLists.get(groupIndex);
            // Empty groups and blank titles are skipped without using a position. groupIndex still
            // counts them, so group numbers can have gaps while keys stay contiguous.
            if (group == null || group.isEmpty()) continue;

            String title = titles.get(groupIndex);
            if (TextUtils.isEmpty(title)) continue;

            // Only index 0 starts expanded and visible, and expandedGroups records this per group
            // index. For example, groups of 2 and 3 entries give key 0 for the first header, keys
            // 1 and 2 for its entries, key 3 for the second header and keys 4 to 6 for its
            // entries. position minus 1 equals the key because position++ has already run when the
            // argument is evaluated.
            boolean isFirst = (groupIndex == 0);

            // 添加分组标题项
            displayList.put(position++, new DisplayItem(
                    0, title, position - 1, groupIndex, groupIndex, 0, true, isFirst));

            // 记录分组展开状态与初始可见
            expandedGroups.put(groupIndex, isFirst);

            // 添加分组内的媒体项
            for (int childIndex = 0; childIndex < group.size(); childIndex++) {
                ImageEntity entity = group.get(childIndex);
                // A null entity takes no key, and child keeps its index in the source group.
                if (entity == null) continue;

                // Entries carry section 0 and copy their group's visibility, so only group 0's
                // entries start visible.
                displayList.put(position++, new DisplayItem(
                        1,
                        entity,
                        position - 1,
                        0,
                        groupIndex,
                        childIndex,
                        isFirst,
                        false
                ));
            }
        }
    }


    /**
     * The arguments are three group lists, then three title lists, then three display maps, each
     * in event, display and not-viewed order.
     */
    public interface ListsCallback {

        void onLoaded(
                ArrayList<ArrayList<ImageEntity>> eventGroups,
                ArrayList<ArrayList<ImageEntity>> displayGroups,
                ArrayList<ArrayList<ImageEntity>> notViewedGroups,
                ArrayList<String> eventTitles,
                ArrayList<String> displayTitles,
                ArrayList<String> notViewedTitles,
                Map<Integer, DisplayItem> eventDisplay,
                Map<Integer, DisplayItem> displayDisplay,
                Map<Integer, DisplayItem> notViewedDisplay
        );
    }

    /**
     * 释放缓存的视图引用
     */
    public static void clearEntityViews() {
        // After this, running downloads find no row view, so their progress and failure updates
        // skip the UI; the failure toast is still shown.
        entityViews.clear();
    }

    /**
     * 清理分组展开状态
     */
    public static void clearExpandedGroups() {
        if (expandedGroups != null) {
            expandedGroups.clear();
        }
    }

    /**
     * 对尚未完成的下载补发 ACK 并清空下载集合
     */
    public static void flushPendingAcks() {
        // Iterating a synchronizedSet requires holding its lock, so removals from download
        // callbacks wait until the set has been emptied. Status 3 is sent only for VIDEO_CHEAPER
        // entries.
        if (downloadingEntities == null || downloadingEntities.isEmpty()) return;
        synchronized (downloadingEntities) {
            for (ImageEntity entity : downloadingEntities) {
                if (entity == null) continue;
                if (entity.getVideoType() == ImageEntity.VIDEO_CHEAPER) {
                    sendAck(entity, 3);
                }
            }
            downloadingEntities.clear();
        }
    }
}
