/*
 * Shows a paged two-column grid of driving photos and videos from the server for the serial number
 * in UserSettings, and lets the user open an item or switch to an edit mode to select and delete
 * items. loadPage sends the request through RxJava, and its subscriber passes each page to
 * appendResult. appendResult builds a DriveImageEntity per server model and flags those whose
 * original URL matches a locally downloaded video. It appends them to the images list that the
 * adapter shares, and advances currentPage. Deletion runs in three steps: remote first, then local
 * video files on a background thread, then the selection is cleared on the UI thread. While
 * DriveMediaManager reports downloads in progress, refresh, load-more, edit toggling and leaving
 * the screen are held back.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.DateTimeUtils;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.ImageListAdapter;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.dao.DriveImageDao;
import com.zaltatro.mobile.carlife.model.DriveImageEntity;
import com.zaltatro.mobile.carlife.model.DrivingMediaData;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.util.DriveMediaManager;
import com.zaltatro.mobile.carlife.util.MediaFileNameParser;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.image.GridSpacingDecoration;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers with the default EventBus in onCreate so onVideoDownloadStatusChanged receives
 * download events; it unregisters both in onBackPressed and in onDestroy.
 */
public class CarPhotoActivity extends ZDBaseActivity implements View.OnClickListener {

    private static final String TAG = "CarPhotoActivity";

    /**
     * Request code passed when the download error dialog opens the system wireless settings
     * screen.
     */
    private static final int REQUEST_WIRELESS_SETTINGS = 10000;
    TitleBar titleBar;
    Button deleteButton;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeToLoadLayout;
    ExceptionView exceptionView;
    CheckBox selectAllCheckBox;

    private ConfirmDialog confirmDialog;
    private ConfirmDialog downloadErrorDialog;
    private ImageListAdapter adapter;
    /**
     * images is the same list instance handed to the adapter in initData, so clearing or appending
     * to it changes what the grid shows; selectedImages holds entities taken from that list that
     * are checked in edit mode.
     */
    private List<DriveImageEntity> images, selectedImages;
    /**
     * Refilled from the local DAO while a page is appended; it is used to match server items
     * against downloaded videos.
     */
    private List<DriveImageEntity> localImages;
    private DriveImageDao localDataManager;

    /**
     * Page numbers start at 1, and appendResult wipes all lists only when it receives this page
     * number.
     */
    private final int FIRST_PAGE = 1;
    private final int MEDIA_TYPE_VIDEO = 2;
    private final int PAGE_SIZE = 30;
    private boolean editMode = false;
    /**
     * Next page to request. It is incremented only after a page with non-null data is appended,
     * and reset by reloadFirstPage.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Sent as the action value by trackSelectionCount when edit mode is left; a successful delete
     * sends 1 instead.
     */
    private final int SELECTION_LIMIT = 2;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarPhotoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_photo);
        EventBus.getDefault().register(this);
        // initViews must run first because initData uses recyclerView and swipeToLoadLayout, and
        // initData must precede bindListeners, which dereferences the adapter created there.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.zdc_id_refresher);
        exceptionView = (ExceptionView) findViewById(R.id.zd_id_edit_exception_view);
        selectAllCheckBox = (CheckBox) findViewById(R.id.zd_id_image_cb);
        // The span count of 2 matches the last argument given to GridSpacingDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 7, 2));
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("文件管理");
        // The title-bar action starts disabled and grey until updateEmptyState sees a non-empty
        // list and enables it.
        updateRightTextState(false);
        titleBar.getRightTextView().setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void bindListeners() {
        adapter.setClickListener(entity -> onImageClick(entity));
        swipeToLoadLayout.setOnRefreshListener(() -> onRefresh());
        swipeToLoadLayout.setOnLoadMoreListener(() -> onLoadMore());
        exceptionView.setOnRefreshClickListener(v -> onRefreshRetryClick(v));
        selectAllCheckBox.setOnClickListener(v -> onSelectAllClick(v));
    }

    /**
     * In edit mode a tap only toggles selection. Otherwise it records an analytics event and opens
     * photos in the browser by remote URL, or videos in the player with their local path, remote
     * URL and compressed URL; the local path is only set for items matched to a download in
     * appendResult.
     */
    private void onImageClick(DriveImageEntity entity) {
        if (editMode) {
            toggleImageSelection(entity);
        } else {
            EventTracker.track("20000045");
            if (!entity.isVideo()) {
                CarPhotoBrowserActivity.startWithUrl(
                        CarPhotoActivity.this,
                        entity.getUrl(),
                        2,
                        true
                );
            } else {
                MediaPlayerActivity.start(
                        getContext(),
                        entity.getFileLocalPath(),
                        entity.getUrl(),
                        entity.getFileCompressedUrl()
                );
            }
        }
    }

    /**
     * Pull-to-refresh is refused while any video is downloading. The spinner is reset here because
     * no request is issued that would stop it.
     */
    private void onRefresh() {
        if (DriveMediaManager.downloadingEntities != null && !DriveMediaManager.downloadingEntities.isEmpty()) {
            showToast("视频正在下载中,请稍候...");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        reloadFirstPage(false);
    }

    /**
     * Same download guard as onRefresh; the load-more indicator is cleared explicitly since no
     * request follows.
     */
    private void onLoadMore() {
        if (DriveMediaManager.downloadingEntities != null && !DriveMediaManager.downloadingEntities.isEmpty()) {
            showToast("视频正在下载中,请稍候...");
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        loadNextPage();
    }

    /**
     * Passes true, so unlike pull-to-refresh this request shows the subscriber's loading message.
     */
    private void onRefreshRetryClick(View view) {
        reloadFirstPage(true);
    }

    private void onSelectAllClick(View v) {
        selectAll(selectAllCheckBox.isChecked());
    }

    /**
     * Keeps each entity's checked flag and its membership in selectedImages in step. The
     * select-all box is then checked only when the counts match (three items with three selected
     * gives true), and the delete button is enabled only while at least one item is selected.
     */
    private void toggleImageSelection(DriveImageEntity entity) {
        if (selectedImages.contains(entity)) {
            selectedImages.remove(entity);
            entity.setChecked(false);
        } else {
            selectedImages.add(entity);
            entity.setChecked(true);
        }

        selectAllCheckBox.setChecked(isAllSelected());
        if (selectedImages.size() > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true for a null or empty adapter list, after leaving edit mode, hiding the edit
     * controls and disabling the title action. Otherwise it hides the exception view, re-shows the
     * delete button if still editing, and enables the title action. hideLoading uses the return
     * value to decide on the no-network message.
     */
    private boolean updateEmptyState() {
        if (adapter.getImages() == null || adapter.getImages().isEmpty()) {
            editMode = false;
            showEmptyView();
            deleteButton.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            updateRightTextState(false);
            return true;
        } else {
            exceptionView.hide();
            if (editMode) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            updateRightTextState(true);
            return false;
        }
    }

    /**
     * The lists must exist before the adapter, which receives images directly. The first load
     * shows both the refresh spinner and the loading message.
     */
    private void initData() {
        localDataManager = DriveImageDao.createFromContext(AppEnvironment.getAppContext());
        selectedImages = new ArrayList<>();
        images = new ArrayList<>();
        localImages = new ArrayList<>();
        adapter = new ImageListAdapter(this, images, editMode);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setRefreshing(true);
        loadPage(currentPage, true);
    }

    /**
     * Requests pageNum with getPageSize() items on the IO scheduler and delivers the result on the
     * main thread; loading only controls whether the subscriber shows its loading message.
     */
    private void loadPage(final int pageNum, final boolean loading) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("caller", "mogo")
                .put("pageNum", pageNum)
                .put("pageSize", getPageSize())
                .put("sn", UserSettings.getSn())
                .build();
        CarLifeApiProvider.getAuthApi().queryDrivingMedia(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<DrivingMediaData>(RequestOptions2.create(this)
                        .setMessage("加载中...")
                        .setShowLoading(loading)
                ) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        stopLoading();
                        SimpleToast.show(CarPhotoActivity.this, message);
                        if (images.size() == 0) {
                            showEmptyView();
                        } else {
                            exceptionView.hide();
                        }
                        updateEmptyState();
                    }

                    @Override
                    protected void onSuccess(DrivingMediaData data) {
                        super.onSuccess(data);
                        stopLoading();
                        appendResult(data.result, pageNum);
                        updateEmptyState();
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        stopLoading();
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                        if (updateEmptyState()) {
                            exceptionView.showMessageWithIcon(
                                    getString(R.string.str_no_net_text_tip),
                                    R.drawable.ic_exception_default,
                                    getString(R.string.str_refresh));
                        }
                    }
                });
    }

    /**
     * A null result or null data leaves the lists and currentPage unchanged and only stops the
     * load-more indicator.
     */
    private void appendResult(DrivingMediaData.DrivingMediaResult result, int pageNum) {
        if (result == null || result.data == null) {
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // Page one replaces rather than extends the list, so the selection and the local matches
        // are dropped with it.
        if (pageNum == FIRST_PAGE) {
            images.clear();
            selectedImages.clear();
            localImages.clear();
            deleteButton.setEnabled(false);
        }
        // Load-more stays enabled only after a full page: with a page size of 16, receiving 16
        // items enables it, while 10 or 0 disables it.
        if (pageNum == FIRST_PAGE && result.data.isEmpty()) {
            showEmptyView();
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else if (result.data.isEmpty() || result.data.size() < getPageSize()) {
            exceptionView.hide();
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            exceptionView.hide();
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        for (DrivingMediaData.DrivingMediaModel model : result.data) {
            // locally downloaded videos, used to mark server items already on the device
            localImages = localDataManager.query(MEDIA_TYPE_VIDEO, 0);
            DriveImageEntity imageEntity = new DriveImageEntity();
            imageEntity.setFileUrl(model.originUrl);
            imageEntity.setFileCompressedUrl(model.compressedPhotoUrl);
            // The date is taken from the file name in the original URL, read as a yyyyMMddHHmmss
            // timestamp.
            imageEntity.setDate(DateTimeUtils.parseDateToMillis(MediaFileNameParser
                    .extractName(Uri.parse(model.originUrl)), "yyyyMMddHHmmss"));
            imageEntity.setVideoType(DriveImageEntity.VIDEO_DRIVE);
            // Only the exact string VIDEO marks a video; any other media type is stored as an
            // image.
            imageEntity.setType(model.mediaType.equals("VIDEO") ? DriveImageEntity.IMAGE_VIDEO : DriveImageEntity.IMAGE_IMAGE);
            imageEntity.setFileServerId(String.valueOf(model.id));
            // Matching is by exact original URL. If several local rows match, the last one
            // supplies the size and local path.
            for (DriveImageEntity entity : localImages) {
                if (model.originUrl.equals(entity.getUrl())) {
                    imageEntity.setLocaled(DriveImageEntity.LOCALED_YES);
                    imageEntity.setSize(entity.getSize());
                    imageEntity.setFileLocalPath(entity.getFileLocalPath());
                }
            }
            images.add(imageEntity);
        }
        selectAllCheckBox.setChecked(isAllSelected());
        adapter.notifyDataSetChanged();
        // After page 1 is appended currentPage becomes 2, which is what loadNextPage requests
        // next.
        currentPage++;
    }

    /**
     * This value, not the PAGE_SIZE field, is what both the request and the full-page check in
     * appendResult use.
     */
    public int getPageSize() {
        return 16;
    }


    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            showDeleteConfirm();
        } else if (v == titleBar.getRightTextView()) {
            if (DriveMediaManager.downloadingEntities != null && !DriveMediaManager.downloadingEntities.isEmpty()) {
                showToast("视频正在下载中,请稍候...");
                return;
            }
            if (!editMode) {
                titleBar.getRightTextView().setText("取消操作");
                deleteButton.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setVisibility(View.VISIBLE);

            } else {
                titleBar.getRightTextView().setText("文件管理");
                deleteButton.setVisibility(View.GONE);
                selectAllCheckBox.setVisibility(View.GONE);
                selectAll(false);
                trackSelectionCount(SELECTION_LIMIT);
            }


            // editMode is flipped only after the branches above, so they test the previous mode.
            editMode = !editMode;
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        } else if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    /**
     * The dialog is created once and reused, and its buttons are rebound on every show; the cancel
     * handler does nothing.
     */
    private void showDeleteConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContentText("确认删除选中的\u2f42件?");
        confirmDialog.setCancelButton(v -> onDeleteCancelled(v));
        confirmDialog.setOkButton(v -> onDeleteConfirmed(v));
        confirmDialog.show();
    }

    private static void onDeleteCancelled(View view) {

    }

    private void onDeleteConfirmed(View view) {
        deleteSelectedRemote();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStatusChanged(VideoDownloadEvent event) {
        if (event.type == -1) {
            if (downloadErrorDialog == null) {
                downloadErrorDialog = new ConfirmDialog(this);
            }
            downloadErrorDialog.setTitleText("温馨提示");
            downloadErrorDialog.setContentText("下载失败，请检查网络是否连接");
            downloadErrorDialog.setCanceledOnTouchOutside(false);
            downloadErrorDialog.setCancelable(false);
            downloadErrorDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            downloadErrorDialog.setOkButton("重新连接", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_WIRELESS_SETTINGS);
                }
            });
            downloadErrorDialog.show();
        }
    }

    /**
     * Sends the server ids of the selection as a JSON array string, so ids 12 and 15 go out as
     * ["12","15"]. On success the items leave the adapter list first, while selectedImages stays
     * intact so deleteLocalFiles can still iterate it.
     */
    private void deleteSelectedRemote() {
        JSONArray array = new JSONArray();
        for (DriveImageEntity entity : selectedImages) {
            array.put(entity.getFileServerId());
        }
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("ids", array.toString())
                .build();
        CarLifeApiProvider.getAuthApi().deleteCarPicture(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setMessage("删除中...")) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        SimpleToast.show(CarPhotoActivity.this, message);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        trackSelectionCount(1);
                        adapter.getImages().removeAll(selectedImages);
                        adapter.notifyDataSetChanged();
                        refreshAfterDelete();
                    }
                });
    }

    /**
     * Local deletion runs off the UI thread, and the UI update comes back through UiThreadUtils in
     * deleteLocalFiles.
     */
    public void refreshAfterDelete() {
        ThreadUtils.runInBackground(() -> deleteLocalFiles());
    }

    /**
     * Only videos marked as local are touched. The file is deleted only when the DAO reports at
     * least one removed row, so a file without a database row stays on disk.
     */
    private void deleteLocalFiles() {
        for (DriveImageEntity entity : selectedImages) {
            if (entity.isVideo() && entity.isLocaled()) {
                if (localDataManager.delete(entity) > 0) {
                    FileUtils.deleteFile(entity.getFileLocalPath());
                    SimpleLog.info(TAG, "delete path:" + entity.getUrl() + " success");
                } else {
                    SimpleLog.error(TAG, "delete path:" + entity.getUrl() + " failed");
                }
            }
        }
        UiThreadUtils.runOnUiThread(() -> onLocalDeleteDone());
    }

    private void onLocalDeleteDone() {
        removeSelectedItems();
    }

    /**
     * Clears the selection last. If the grid is now empty, the first page is reloaded with the
     * spinner to fetch any remaining server items; otherwise only the empty-state UI is refreshed.
     */
    private void removeSelectedItems() {
        localImages.removeAll(selectedImages);
        selectedImages.clear();
        deleteButton.setEnabled(false);
        if (adapter.getImages().isEmpty()) {
            selectAllCheckBox.setChecked(false);
            swipeToLoadLayout.setRefreshing(true);
            reloadFirstPage(false);
        } else {
            updateEmptyState();
        }
    }

    /**
     * Resetting the counter makes appendResult treat the response as page one and clear the lists.
     */
    private void reloadFirstPage(boolean showLoading) {
        currentPage = FIRST_PAGE;
        loadPage(currentPage, showLoading);
    }

    private void loadNextPage() {
        loadPage(currentPage, false);
    }

    private void showEmptyView() {
        exceptionView.showMessageOnly("暂无行车照片");
    }

    /**
     * Compares counts, not membership, so an empty list with nothing selected counts as all
     * selected.
     */
    private boolean isAllSelected() {
        return selectedImages.size() == adapter.getImages().size();
    }

    /**
     * Sets each flag and adds entities without duplicates, or removes them. The delete button
     * follows the argument even when the list is empty.
     */
    private void selectAll(boolean all) {
        for (DriveImageEntity entity : adapter.getImages()) {
            entity.setChecked(all);
            if (all) {
                if (!selectedImages.contains(entity)) {
                    selectedImages.add(entity);
                }
            } else {
                selectedImages.remove(entity);
            }
        }
        if (all) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Stops both indicators whichever operation was running.
     */
    private void stopLoading() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Disabling also resets the label to the non-edit text, so a list that empties while editing
     * does not keep the cancel label.
     */
    private void updateRightTextState(boolean enabled) {
        titleBar.getRightTextView().setEnabled(enabled);
        if (enabled) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.title_bar_color));
        } else {
            titleBar.getRightTextView().setText("文件管理");
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.privacy_sub_title_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("20000048");
    }

    @Override
    protected void onDestroy() {
        // The check is needed because onBackPressed may already have unregistered this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void trackSelectionCount(int action) {
        EventTracker.trackPairs("20000047", "act",
                String.valueOf(action));
    }

    @Override
    public void onBackPressed() {
        if (DriveMediaManager.downloadingEntities != null && !DriveMediaManager.downloadingEntities.isEmpty()) {
            showExitConfirm();
            return;
        }
        super.onBackPressed();
        DriveMediaManager.clearViews();
        DriveMediaManager.clearLoadingStates();
        EventBus.getDefault().unregister(this);
        FileDownloader.shutdownFixedPool();
    }

    private void showExitConfirm() {
        // A new dialog is built on each call rather than reused.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContentText("退出将取消下载");
        dialog.setCancelButton("取消", v -> onExitCancelled(v));
        dialog.setOkButton("确定", v -> onExitConfirmed(v));
        dialog.show();
    }

    private void onExitConfirmed(View v) {
        DriveMediaManager.reportCancelledDownloads();
        onBackPressed();
    }

    private static void onExitCancelled(View v) {
    }
}
