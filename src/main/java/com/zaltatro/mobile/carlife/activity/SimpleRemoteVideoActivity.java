/*
 * Shows videos fetched from a car head unit over its Wi‑Fi in a two-column grid grouped by day,
 * and lets the user select and delete the ones stored on the phone. Rows from ImageTableDao are
 * flattened into allEntities; loadData then regroups that list through VideoManager, feeds the
 * adapter and ends in refreshView. Each resume runs fetchWifiFiles to probe the unit's API.
 * Success enables VideoManager and starts socket listening, while failure or Wi‑Fi loss shows a
 * blocking dialog that leads to Wi‑Fi settings. Files pushed over the socket become new
 * ImageEntity objects that are checked for duplicates, downloaded and added to the list. Edit mode
 * keeps selectedEntities in step with the check marks, and deletion removes database rows and
 * files off the main thread before reloading.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.DateTimeUtils;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.ImageListAdapter2;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.model.WifiFileData;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteListener;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteMessageType;
import com.zaltatro.mobile.carlife.socket.lite.SocketMessageDispatcher;
import com.zaltatro.mobile.carlife.socket.lite.model.SocketFileBean;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.model.event.WifiStateEvent;
import com.zaltatro.mobile.services.receivers.WifiStateReceiver;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.RequestController;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimpleRemoteVideoActivity extends ZDBaseActivity implements View.OnClickListener, SocketLiteListener {

    public static final String EXTRA_TYPE = "type";

    /**
     * Request code for the system Wi‑Fi settings screen opened by openWifiSettings; coming back
     * from that screen resumes this activity, and onResume then probes the head unit again.
     */
    private static final int REQUEST_WIFI_SETTINGS = 10000;

    private static final String LOG_TAG = "SimpleRemoteVideoActivity";

    /**
     * True from onStop until the next onResume; while it is set, Wi‑Fi events are ignored and
     * showWifiDialog opens no dialog.
     */
    private boolean stopped = false;
    private ImageListAdapter2 adapter;

    /**
     * Master list of every entity shown, both those loaded from the database and those pushed over
     * the socket; each loadData call regroups this whole list, so only what is added here appears.
     */
    private CopyOnWriteArrayList<ImageEntity> allEntities = new CopyOnWriteArrayList<>();
    private ImageTableDao imageDao;

    private ConfirmDialog wifiDialog;
    private ConfirmDialog deleteDialog;

    private RequestController loadingDialog = new RequestController();
    /**
     * Every add to this list checks isLocaled, so it holds only entities stored on the phone;
     * isAllSelected compares its size against the total item count.
     */
    private List<ImageEntity> selectedEntities = new ArrayList<>();

    private boolean editMode = false;
    /**
     * Lets refreshView open the first group once, and only when VideoManager remembers no expanded
     * groups.
     */
    private boolean firstLoad = true;

    public static void start(Context context) {
        Intent i = new Intent(context, SimpleRemoteVideoActivity.class);
        context.startActivity(i);
    }

    TitleBar titleBar;
    RecyclerView imagesList;
    WifiStateReceiver wifiStateReceiver;

    ExceptionView exceptionView;

    CheckBox selectAllCheckBox;
    TextView delBt;
    View bottomTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_remote_video);
        EventBus.getDefault().register(this);
        // Views are bound before initData because loading ends in refreshView and in adapter
        // listeners, which both touch them.
        initViews();
        initData();
        registerWifiReceiver();
    }

    private void registerWifiReceiver() {
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, intent);
    }

    /**
     * Guard that makes start and stop idempotent, so the dispatcher gets this listener only once
     * and is stopped only if this class started it; Wi‑Fi loss and the Wi‑Fi dialog both call
     * stop.
     */
    private boolean socketListening = false;
    private void startSocketListening() {
        if (socketListening) return;
        SocketMessageDispatcher.getInstance().addListener(this);
        SocketMessageDispatcher.getInstance().start();
        socketListening = true;
    }

    private void stopSocketListening() {
        if (!socketListening) return;
        SocketMessageDispatcher.getInstance().removeListener(this);
        SocketMessageDispatcher.getInstance().stop();
        socketListening = false;
    }

    private void initData() {
        imageDao = ImageTableDao.fromContext(this);
        loadLocalVideos();
    }

    /**
     * With no groups it shows the empty message, hides the list and bottom bar and disables the
     * title bar's right text, which keeps edit mode out of reach until data exists. Otherwise
     * reset clears the right text and hides the bottom bar, which is what the reload after
     * deletion relies on.
     */
    private void refreshView(boolean reset) {
        if (adapter == null
                || adapter.getGroups() == null
                || adapter.getGroups().isEmpty()) {
            exceptionView.showMessageOnly("");
            imagesList.setVisibility(View.GONE);
            updateRightTextState(false);
            bottomTab.setVisibility(View.GONE);
            return;
        }

        updateRightTextState(true);
        if (reset) {
            titleBar.getRightTextView().setText("");
            bottomTab.setVisibility(View.GONE);
        }

        exceptionView.hide();
        imagesList.setVisibility(View.VISIBLE);

        // Reopens groups remembered in the static VideoManager.expandedGroups map by collecting
        // the keys whose value is true: {0:true, 2:false, 3:true} gives [0, 3] for
        // setItemsSelected. Group 0 is toggled open only when the map is empty on the first load.
        // Exceptions are swallowed so restoring never aborts the refresh.
        try {
            if (VideoManager.expandedGroups != null
                    && VideoManager.expandedGroups.size() > 0) {
                List<Integer> expandedPositions = new ArrayList<>();

                Iterator<Integer> iterator = VideoManager.expandedGroups.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();

                    if (next == null || adapter == null) {
                        continue;
                    }

                    boolean value = VideoManager.expandedGroups.get(next);
                    if (value) {
                        expandedPositions.add(next);
                    }
                }

                if (expandedPositions.size() > 0) {
                    adapter.setItemsSelected(expandedPositions);
                }
            } else if (firstLoad) {
                adapter.toggleGroupAt(0);
                firstLoad = false;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (v == selectAllCheckBox) {
            // If every item is already selected, the whole selection is cleared; otherwise all
            // local items are selected.
            if (!isAllSelected()) {
                selectAll(true);
            } else {
                selectAll(false);
            }
        } else if (v == delBt) {
            onDeleteClicked();
        } else if (v == titleBar.getRightTextView()) {
            // The right text is reachable only after refreshView has enabled it for a non-empty
            // list, so the adapter exists when setEditMode uses it. Entering or leaving edit mode
            // always starts with an empty selection and all check marks cleared.
            setEditMode(!editMode);
            bottomTab.setVisibility(editMode ? View.VISIBLE : View.GONE);
            titleBar.getRightTextView().setText(editMode ? "" : "");
            if (selectedEntities != null) selectedEntities.clear();
            selectAll(false);
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        imagesList = (RecyclerView) findViewById(R.id.zdc_id_images_list);
        exceptionView = (ExceptionView) findViewById(R.id.zdc_id_exception_page);
        selectAllCheckBox = (CheckBox) findViewById(R.id.zd_id_select_op);
        delBt = (TextView) findViewById(R.id.zd_id_delete_op);
        bottomTab = findViewById(R.id.zdc_id_bot_tab);
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.setTitle("");
        titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.title_bar_color));
        titleBar.setRightText("", this);
        selectAllCheckBox.setOnClickListener(this);
        delBt.setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        updateRightTextState(false);

        GridLayoutManager gl = new GridLayoutManager(getContext(), 2);
        // Items of view type 0 span the whole row, the others take one column.
        gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 0;
                }
                if (adapter.getItemViewType(position) == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        imagesList.setLayoutManager(gl);
    }

    @Override
    public void onBackPressed() {
        // While any download is running, exit goes through a confirm dialog. The normal path
        // releases the socket, the static VideoManager view and expansion state, EventBus, the
        // receiver and the download pool; onDestroy then finds EventBus unregistered and skips its
        // own cleanup.
        if (VideoManager.downloadingEntities != null
                && !VideoManager.downloadingEntities.isEmpty()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
            stopSocketListening();
            VideoManager.clearEntityViews();
            VideoManager.clearExpandedGroups();
            EventBus.getDefault().unregister(this);
            // unregisterReceiver throws if the receiver is not registered; the catch lets the exit
            // continue.
            try {
                if (wifiStateReceiver != null) {
                    unregisterReceiver(wifiStateReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileDownloader.shutdownFixedPool();
        }
    }

    private void showExitConfirmDialog() {
        ConfirmDialog cd = new ConfirmDialog(this);
        cd.setTitleText("");
        cd.setContentText("退出将取消下载");
        cd.setCancelButton("", v -> onExitDialogConfirm(v));
        // OK flushes pending acknowledgements, then runs onBackPressed again. That call exits only
        // if VideoManager.downloadingEntities is empty by then; otherwise the dialog is shown
        // again.
        cd.setOkButton("", v -> {
            VideoManager.flushPendingAcks();
            onBackPressed();
        });
        cd.show();
    }

    private static void onExitDialogConfirm(View v) {
    }

    private static void onExitDialogCancel(View v) {
    }

    /**
     * Regroups the whole allEntities list through VideoManager.loadCategorized behind a loading
     * dialog. Only the day grouping is displayed; the week and month results are ignored. The
     * first call builds the adapter and its listeners. Later calls swap titles, groups and the
     * position map into the same adapter, so the listeners and select mode carry over. Every call
     * ends with refreshView(reset).
     */
    public void loadData(boolean reset) {
        loadingDialog.request(this, "正在加载数据...");
        VideoManager.loadCategorized(allEntities, new VideoManager.ListsCallback() {
            @Override
            public void onLoaded(ArrayList<ArrayList<ImageEntity>> dayGroups,
                                 ArrayList<ArrayList<ImageEntity>> weekGroups,
                                 ArrayList<ArrayList<ImageEntity>> monthGroups,
                                 ArrayList<String> dayTitles,
                                 ArrayList<String> weekTitles,
                                 ArrayList<String> monthTitles,
                                 Map<Integer, VideoManager.DisplayItem> dayMap,
                                 Map<Integer, VideoManager.DisplayItem> weekMap,
                                 Map<Integer, VideoManager.DisplayItem> monthMap) {
                loadingDialog.cancel();
                if (adapter == null) {
                    adapter = new ImageListAdapter2(dayTitles, dayGroups, 3, editMode, dayMap);
                    adapter.setEntityClickListener(e -> {
                        if (e != null) {
                            // In edit mode a tap toggles selection. A non-local entity is never
                            // added and ends unchecked, so only files on the phone can be picked
                            // for deletion. The select-all box is resynced after each tap.
                            if (editMode) {
                                if (selectedEntities.contains(e)) {
                                    e.setChecked(false);
                                    selectedEntities.remove(e);
                                } else {
                                    if (e.isLocaled()) {
                                        selectedEntities.add(e);
                                    }
                                    e.setChecked(e.isLocaled());
                                }
                                adapter.notifyDataSetChanged();
                                boolean selected = isAllSelected();
                                selectAllCheckBox.setChecked(selected);
                                selectAllCheckBox.setText(selected ? "" : "");
                            } else {
                                // Outside edit mode a photo opens the image browser, which is told
                                // whether the photo still needs downloading, and a video plays
                                // from its local path.
                                if (!e.isVideo()) {
                                    CarLifeImageBrowserActivity.startWithImage(getContext(), e, !e.isDownloaded(), true);
                                } else {
                                    MediaPlayerActivity.start(getContext(), e.getFileLocalPath(), null, null);
                                }
                            }
                        }
                    });
                    // Checking a group header checks its local items and adds each of them once;
                    // unchecking removes all of that group's items from the selection.
                    adapter.setGroupSelectListener((checked, position) -> {
                        for (int i = 0; i < adapter.getGroups().get(position).size(); i++) {
                            ImageEntity e = adapter.getGroups().get(position).get(i);
                            e.setChecked(checked && e.isLocaled());
                            if (checked) {
                                if (!selectedEntities.contains(e) && e.isLocaled()) {
                                    selectedEntities.add(e);
                                }
                            } else {
                                selectedEntities.remove(e);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        boolean selected = isAllSelected();
                        selectAllCheckBox.setChecked(selected);
                        selectAllCheckBox.setText(selected ? "" : "");
                    });
                    imagesList.setAdapter(adapter);
                } else {
                    adapter.setDateTitles(dayTitles);
                    adapter.setGroups(dayGroups);
                    adapter.setAllItems(dayMap);
                    adapter.notifyDataSetChanged();
                }
                refreshView(reset);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // Every resume, including the return from Wi‑Fi settings, probes the head unit again.
        fetchWifiFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A back press has let go of these already; any other end (rotation, finish) has not.
        stopSocketListening();
        // EventBus registration serves as the marker that cleanup has not run yet: the back path
        // unregisters EventBus and the receiver together, so this one check decides both.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(wifiStateReceiver);
        }
    }

    private void showWifiDialog() {
        // The flag is cleared on every call, even when one of the checks below then skips the
        // dialog; in this class only a successful fetchWifiFiles sets it back.
        VideoManager.enabled = false;
        if (isFinishing()) {
            return;
        }
        if (wifiDialog != null && wifiDialog.isShowing()) {
            return;
        }
        // No dialog is shown while stopped; the next onResume probes again and shows one then if
        // the unit is still unreachable.
        if (stopped) {
            return;
        }
        // The dialog cannot be dismissed by an outside touch or by back; its OK button leads to
        // the system Wi‑Fi settings.
        stopSocketListening();
        wifiDialog = new ConfirmDialog(this);
        wifiDialog.setTitleText("");
        wifiDialog.setContentText("请连接您的车机wifi才能读取影像");
        wifiDialog.setCanceledOnTouchOutside(false);
        wifiDialog.setCancelable(false);
        wifiDialog.setCancelButton("", v -> onWifiDialogConfirm(v));
        wifiDialog.setOkButton("", v -> {
            openWifiSettings(v);
        });
        wifiDialog.show();
    }

    private static void onWifiDialogConfirm(View v) {
    }

    private void openWifiSettings(View v) {
        Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(wifi, REQUEST_WIFI_SETTINGS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiChanged(WifiStateEvent event) {
        if (stopped) {
            return;
        }
        if (event.isConnected) {
            if (!socketListening) {
                fetchWifiFiles();
            }
        } else {
            stopSocketListening();
            showWifiDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStatusChanged(VideoDownloadEvent event) {
        // Type 2 only refreshes the select-all label. Type -1 shows the Wi‑Fi dialog and redraws
        // the list, which needs the adapter to exist already.
        if (event.type == 2) {
            boolean selected = isAllSelected();
            selectAllCheckBox.setText(selected ? "" : "");
        } else if (event.type == -1) {
            showWifiDialog();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(SocketLiteMessageType type, String text) {
        SimpleLog.info(LOG_TAG, "onMessageReceived:" + text);
        // Only pushed-file messages are handled; a null parse result is dropped.
        switch (type) {
            case PUSH_FILE_TO_APP:
                SocketFileBean file = GsonUtil.fromJson(text, SocketFileBean.class);
                if (file != null) {
                    handleReceivedFile(file);
                }
                break;
            default:
                break;
        }
    }

    /**
     * allEntities is cleared first, and the grouped rows from the DAO are then flattened back into
     * it and regrouped by loadData. After this reload, only entries the DAO returned remain in the
     * list.
     */
    private void loadLocalVideos() {
        if (allEntities != null) {
            allEntities.clear();
        }
        VideoManager.loadGroupedEntities(imageDao, 3,
                (titles, groups, displayItems) -> onLocalVideosLoaded(titles, groups, displayItems));
    }

    private void onLocalVideosLoaded(ArrayList<String> titles,
                                     ArrayList<ArrayList<ImageEntity>> groups,
                                     Map<Integer, VideoManager.DisplayItem> displayItems) {
        for (int i1 = 0; i1 < groups.size(); i1++) {
            allEntities.addAll(groups.get(i1));
        }
        loadData(false);
    }


    /**
     * Builds an entity from the pushed URL and derives its thumbnail path and date from the file
     * name. Duplicates are rejected in this order: already in the database (the unit gets an ack
     * with 1 and the user a toast), already downloading, or already in the list. A new entity is
     * added and its download started, and the list is reloaded after 100 ms so the item appears.
     */
    private void handleReceivedFile(SocketFileBean file) {
        if (allEntities == null) {
            allEntities = new CopyOnWriteArrayList<>();
        }

        ImageEntity e = new ImageEntity();
        e.setFilePath(file.getUrl());
        e.setThumbPath(toThumbPath(file.getUrl()));

        String date = parseDateFromName(file.getUrl());
        long dateTime = DateTimeUtils.parseDateToMillis(date, "");

        e.setDate(dateTime);
        e.setSize(file.getSize());
        e.setVideoType(ImageEntity.VIDEO_CHEAPER);

        if (imageDao.existsByName(file.getUrl())) {
            VideoManager.sendAck(e, 1);
            SimpleLog.error(LOG_TAG, e.getFilePath() + "视频已下载完成，请勿重复下载...");
            ToastUtils.show("该视频已经下载完成...");
            return;
        }

        if (VideoManager.downloadingEntities != null && VideoManager.downloadingEntities.contains(e)) {
            SimpleLog.error(LOG_TAG, e.getFilePath() + "视频正在下载中...");
            ToastUtils.show("该视频正在下载中...");
            return;
        }

        if (allEntities.contains(e)) {
            ToastUtils.show("该视频已存在");
            return;
        }
        allEntities.add(e);

        VideoManager.startDownload(null, e);
        UiThreadUtils.postDelayed(() -> refreshList(), 100L);
    }

    private void refreshList() {
        loadData(false);
    }

    /**
     * Replaces everything from the first dot with ".png": "front_abc_1.mp4" gives
     * "front_abc_1.png", but "dir.v/x.mp4" gives "dir.png". For a URL without a dot, indexOf
     * returns -1 and substring throws, so the catch returns an empty result; a null URL ends the
     * same way.
     */
    private String toThumbPath(String url) {
        try {
            return url.substring(0, url.indexOf(".")) + ".png";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the second underscore-separated token, so "front_abc_1.mp4" gives "abc". Null or
     * empty input gives null, and so does a name with no underscore, where split yields a single
     * element and index 1 throws.
     */
    private String parseDateFromName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            String date = url.split("_")[1];
            return date;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls the unit's file-path API on an IO thread and handles the outcome on the main thread.
     * Only whether the call succeeds is used, not the returned data. Success re-enables
     * VideoManager and starts socket listening; failure shows the Wi‑Fi dialog.
     */
    public void fetchWifiFiles() {

        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext()).build();

        CarLifeApiProvider.getWifiApi()
                .getAllFilePaths(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<WifiFileData>(RequestOptions2.create(AppEnvironment.getAppContext())) {

                    @Override
                    protected void onFailure(int errorCode,
                                             String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        showWifiDialog();
                    }

                    @Override
                    protected void onSuccess(WifiFileData result) {
                        super.onSuccess(result);
                        VideoManager.enabled = true;
                        startSocketListening();
                    }


                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        showWifiDialog();
                    }
                });
    }

    /**
     * Only local entities are checked and added, each once; clearing removes every listed item.
     * The select-all box's checked state is not changed here, only its label. The method needs the
     * adapter to exist.
     */
    private void selectAll(boolean selected) {
        if (adapter.getGroups() != null) {
            Iterator<ArrayList<ImageEntity>> iterator = adapter.getGroups().iterator();
            while (iterator.hasNext()) {
                Iterator<ImageEntity> iterator1 = iterator.next().iterator();
                while (iterator1.hasNext()) {
                    ImageEntity entity = iterator1.next();
                    entity.setChecked(selected && entity.isLocaled());
                    if (selected) {
                        if (!selectedEntities.contains(entity) && entity.isLocaled()) {
                            selectedEntities.add(entity);
                        }
                    } else {
                        selectedEntities.remove(entity);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            boolean allSelected = isAllSelected();
            selectAllCheckBox.setText(allSelected ? "" : "");
        }
    }

    private void onDeleteClicked() {
        // With nothing selected, a toast is shown instead of the dialog.
        if (selectedEntities == null || selectedEntities.isEmpty()) {
            ToastUtils.show("请选择要删除的文件");
            return;
        }
        showDeleteConfirmDialog();
    }

    private void showDeleteConfirmDialog() {
        // The dialog is built once and reused for later deletions.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setTitleText("");
            deleteDialog.setContentText("确认删除选中的⽂件?");
            deleteDialog.setCancelButton(v -> onExitDialogCancel(v));
            deleteDialog.setOkButton(v -> {
                onDeleteConfirmed(v);
            });
        }
        deleteDialog.show();
    }

    private void onDeleteConfirmed(View v) {
        deleteSelectedFiles();
    }

    public void deleteSelectedFiles() {
        ThreadUtils.runInBackground(() -> deleteFilesFromDisk());
    }

    /**
     * Runs on a background thread via deleteSelectedFiles. Each database row is deleted first, and
     * the file is removed from disk only when a row was actually deleted; failures are only
     * logged. The list update is then posted back to the UI thread.
     */
    private void deleteFilesFromDisk() {
        Iterator<ImageEntity> iterator = selectedEntities.iterator();
        while (iterator.hasNext()) {
            ImageEntity f = iterator.next();
            int delete = imageDao.delete(f);
            if (delete > 0) {
                FileUtils.deleteFile(f.getFileLocalPath());
                SimpleLog.info(LOG_TAG, "delete path:" + f.getFilePath() + " success");
            } else {
                SimpleLog.error(LOG_TAG, "delete path:" + f.getFilePath() + " failed");
            }
        }
        UiThreadUtils.post(() -> removeSelectedFromList());
    }

    /**
     * Entities are removed from allEntities before the selection is cleared. Edit mode is left
     * before loadData(true), so the regrouped list shows without check boxes, and refreshView then
     * resets the right text and bottom bar.
     */
    private void removeSelectedFromList() {
        allEntities.removeAll(selectedEntities);
        selectedEntities.clear();
        setEditMode(false);
        loadData(true);
    }

    /**
     * Counts every item in every group, local or not, and compares that with the selection size.
     * For example, groups of 3 and 2 with 4 selected give false. Since only local items can be
     * selected, a single non-local item keeps the result false, while two empty groups with no
     * selection give true. Needs a non-null adapter with non-null groups.
     */
    public boolean isAllSelected() {
        int count = 0;
        for (ArrayList<ImageEntity> l : adapter.getGroups()) {
            count += l.size();
        }
        return selectedEntities.size() == count;
    }

    /**
     * The adapter must already exist.
     */
    private void setEditMode(boolean enabled) {
        editMode = enabled;
        adapter.setSelectMode(enabled);
    }

    /**
     * Besides enabling or disabling the right text, it switches between the two colours; disabling
     * also clears its text.
     */
    private void updateRightTextState(boolean isVisible) {
        titleBar.getRightTextView().setEnabled(isVisible);
        titleBar.getRightTextView().setTextColor(isVisible ? ContextCompat.getColor(SimpleRemoteVideoActivity.this, R.color.title_bar_color) : ContextCompat.getColor(SimpleRemoteVideoActivity.this, R.color.privacy_sub_title_color));
        if (!isVisible) {
            titleBar.getRightTextView().setText("");
        }
    }
}
