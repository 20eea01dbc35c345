/*
 * Shows locally stored videos in three pager tabs, backed by fragments for video type codes 1, 2
 * and 4, and lets the user delete selected entries. Tapping the title bar's right text toggles an
 * edit mode for the current tab only; each tab keeps its own edit flag. All tabs share a single
 * delete button, so its state is recomputed whenever the page changes. A deletion is confirmed in
 * a dialog, runs on a background thread through ImageTableDao and FileUtils, then reloads the
 * current tab on the UI thread. If anything was deleted, leaving through onBackPressed returns
 * RESULT_OK to the caller; analytics events are sent on tab changes, edit actions and resume.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.TabPagerAdapter2;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.fragment.LocalImageFragment;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.carlife.widget.TabIndicatorView;
import com.zaltatro.mobile.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地视频列表
 */
public class LocalVideoActivity extends ZDBaseActivity implements View.OnClickListener {

    /**
     * Written by start(); onCreate never reads it back, so the type passed in does not change
     * which tab opens first.
     */
    public final static String EXTRA_TYPE = "type";

    private final static String TAG = "LocalVideoActivity";

    /**
     * Created in initViews; loadLists uses it to query grouped entries and deleteItems uses it to
     * remove rows.
     */
    private ImageTableDao imageDao;

    TitleBar titleBar;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private ConfirmDialog confirmDialog;
    /**
     * One button serves all three tabs, so its visibility and enabled state describe only the tab
     * currently shown and must be reset on every page switch.
     */
    public View deleteButton;

    /**
     * Pager positions 0, 1 and 2 map to these fragments in this order, and onClick, onPageSelected
     * and deleteItems all assume that mapping.
     */
    private LocalImageFragment frontList;
    private LocalImageFragment behindList;
    private LocalImageFragment lockList;

    private final int frontListType = 2;
    private final int frontDeleteType = 1;
    private final int behindListType = 2;
    private final int lockListType = 3;
    private final int behindDeleteType = 1;
    private final int lockDeleteType = 2;

    private final int frontScanType = 3;
    private final int behindScanType = 1;
    private final int lockScanType = 2;

    /**
     * Order of insertion in initViews fixes each fragment's tab position.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Each tab has its own flag, so switching tabs keeps every tab's edit mode where it was.
     */
    private boolean frontEditing = false;
    private boolean behindEditing = false;
    private boolean lockEditing = false;
    /**
     * Set to true for every entity deleteItems processes, whatever the DAO returns; only
     * onBackPressed reads it.
     */
    private boolean deleted = false; // 有删除动作，返回时通知外面刷新

    public static final int REQUEST_DELETE = 10001;

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, LocalVideoActivity.class);
        starter.putExtra(EXTRA_TYPE, type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView must come before initViews, which looks up views, and initViews before
        // bindListeners, which needs the fragments and deleteButton to be non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_manager);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Disabled first; it is re-enabled below only when the new tab is in edit mode and
                // already has a selection.
                deleteButton.setEnabled(false);
                if (position == 0) {
                    // 刷新右侧按钮点击状态
                    //设置右侧 状态
                    setRightEnabled(frontList.getGroupedImages() != null && frontList.getGroupedImages().size() > 0);
                    if (frontEditing) { // 编辑模式
                        titleBar.getRightTextView().setText("取消操作");
                        // 是否显示删除按钮
                        if (frontList.getGroupedImages() != null && !frontList.getGroupedImages().isEmpty()) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                        // 删除按钮是否可用
                        deleteButton.setEnabled(frontList.getSelectedEntities() != null && frontList.getSelectedEntities().size() > 0);

                    } else { // 正常模式
                        titleBar.getRightTextView().setText("文件管理");
                        deleteButton.setVisibility(View.GONE);
                    }
                } else if (position == 1) {
                    setRightEnabled(behindList.getGroupedImages() != null && behindList.getGroupedImages().size() > 0);
                    if (behindEditing) {
                        titleBar.getRightTextView().setText("取消操作");
                        if (behindList.getGroupedImages() != null && !behindList.getGroupedImages().isEmpty()) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                        deleteButton.setEnabled(behindList.getSelectedEntities() != null && behindList.getSelectedEntities().size() > 0);
                    } else {
                        titleBar.getRightTextView().setText("文件管理");
                        deleteButton.setVisibility(View.GONE);
                    }
                } else if (position == 2) {
                    setRightEnabled(lockList.getGroupedImages() != null && lockList.getGroupedImages().size() > 0);
                    if (lockEditing) {
                        titleBar.getRightTextView().setText("取消操作");
                        if (lockList.getGroupedImages() != null && !lockList.getGroupedImages().isEmpty()) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                        deleteButton.setEnabled(lockList.getSelectedEntities() != null && lockList.getSelectedEntities().size() > 0);
                    } else {
                        titleBar.getRightTextView().setText("文件管理");
                        deleteButton.setVisibility(View.GONE);
                    }
                }
                // Reports the 1-based tab number: position 0 sends 1, position 2 sends 3.
                if (position == 0) {
                    trackButton(1);
                } else if (position == 1) {
                    trackButton(2);
                } else if (position == 2) {
                    trackButton(3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Every fragment's listener writes straight to the shared button, so whichever fragment
        // reports last decides its enabled state.
        frontList.setSelectionListener(new LocalImageFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                deleteButton.setEnabled(hasSelection);
            }
        });

        behindList.setSelectionListener(new LocalImageFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                deleteButton.setEnabled(hasSelection);
            }
        });

        lockList.setSelectionListener(new LocalImageFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                deleteButton.setEnabled(hasSelection);
            }
        });

        // Only the front list reports empty-state changes here, and the reported flag is passed to
        // setRightEnabled as it is.
        frontList.setEmptyStateListener(new LocalImageFragment.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {
                setRightEnabled(empty);
            }
        });

    }

    /**
     * Type 0 makes loadLists reload all three lists.
     */
    public void refreshAll() {
        loadLists(0);
    }

    /**
     * videoType selects which list to reload: 0 reloads all of them, while 1, 2 or 4 reload only
     * the matching tab, and any other value loads nothing. For example, loadLists(2) refreshes
     * only behindList. Whenever a result comes back empty, that tab leaves edit mode and the
     * shared delete button and title text are reset, even if that tab is not the one on screen.
     */
    private void loadLists(int videoType) {
        if (videoType == 1 || videoType == 0) {
            VideoManager.loadGroupedEntities(imageDao, 1, new VideoManager.ResultCallback() {
                @Override
                public void onResult(ArrayList<String> dates, ArrayList<ArrayList<ImageEntity>> entities, Map<Integer, VideoManager.DisplayItem> displayIndex) {
                    frontList.setData(dates, entities);
                    // 列表为空时退出编辑模式，隐藏删除按钮并禁用右侧按钮
                    if (frontList.getGroupedImages() == null || frontList.getGroupedImages().isEmpty()) {
                        deleteButton.setVisibility(View.GONE);
                        frontEditing = false;
                        titleBar.getRightTextView().setText("文件管理");
                        setRightEnabled(false);
                    }
                }
            });
        }

        if (videoType == 2 || videoType == 0) {
            VideoManager.loadGroupedEntities(imageDao, 2, new VideoManager.ResultCallback() {
                @Override
                public void onResult(ArrayList<String> dates, ArrayList<ArrayList<ImageEntity>> entities, Map<Integer, VideoManager.DisplayItem> displayIndex) {
                    behindList.setData(dates, entities);
                    // 列表为空时退出编辑模式，隐藏删除按钮并禁用右侧按钮
                    if (behindList.getGroupedImages() == null
                            || behindList.getGroupedImages().isEmpty()) {
                        deleteButton.setVisibility(View.GONE);
                        behindEditing = false;
                        titleBar.getRightTextView().setText("文件管理");
                        setRightEnabled(false);
                    }
                }
            });
        }

        if (videoType == 4 || videoType == 0) {
            VideoManager.loadGroupedEntities(imageDao, 4, new VideoManager.ResultCallback() {
                @Override
                public void onResult(ArrayList<String> dates, ArrayList<ArrayList<ImageEntity>> entities, Map<Integer, VideoManager.DisplayItem> displayIndex) {
                    lockList.setData(dates, entities);
                    // 列表为空时退出编辑模式，隐藏删除按钮并禁用右侧按钮
                    if (lockList.getGroupedImages() == null
                            || lockList.getGroupedImages().isEmpty()) {
                        deleteButton.setVisibility(View.GONE);;
                        lockEditing = false;
                        titleBar.getRightTextView().setText("文件管理");
                        setRightEnabled(false);
                    }
                }
            });
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.zdc_id_pager_tab_strip);
        viewPager = (ViewPager) findViewById(R.id.zdc_id_images_pagers);
        deleteButton = findViewById(R.id.zd_id_video_local_delete);

        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.setTitle("本地文件");
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setTextColor(Color.WHITE);
        titleBar.getRightTextView().setText("文件管理");
        titleBar.getRightTextView().setOnClickListener(this);

        // Must exist before any loadLists or deleteItems call.
        imageDao = ImageTableDao.fromContext(this);

        // The argument is the same type code that loadLists passes to VideoManager for that
        // fragment.
        frontList = LocalImageFragment.newInstance(1);
        behindList = LocalImageFragment.newInstance(2);
        lockList = LocalImageFragment.newInstance(4);

        fragments.add(frontList);
        fragments.add(behindList);
        fragments.add(lockList);

        List<TabIndicatorView.TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_front));
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_behind));
        tabItems.add(new TabIndicatorView.TabItem(0, R.string.str_video_lock));

        TabPagerAdapter2 pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager(), fragments, tabItems);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so their data and selections
        // survive tab switches.
        viewPager.setOffscreenPageLimit(2);
        // Attached after the adapter is set, so the strip can read the pages and titles.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Routed through onBackPressed so the RESULT_OK logic runs.
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (titleBar.getRightTextView() == v) {
            // Toggles the current tab only. Entering edit mode turns on select mode, checkboxes
            // and the delete button. Leaving it sends act 2 for that tab and reverses those steps.
            int i = viewPager.getCurrentItem();
            if (i == 0) {
                if (!frontEditing) {// 切换到编辑模式
                    titleBar.getRightTextView().setText("取消操作");
                    frontList.setSelectMode(true);
                    frontEditing = true;
                    deleteButton.setVisibility(View.VISIBLE);
                    frontList.setCheckBoxVisible(true);
                } else {
                    trackAction(1, 2);
                    titleBar.getRightTextView().setText("文件管理");
                    frontList.setSelectMode(false);
                    deleteButton.setVisibility(View.GONE);
                    frontEditing = false;
                    frontList.setCheckBoxVisible(false);
                }
            } else if (i == 1) {
                if (!behindEditing) {
                    titleBar.getRightTextView().setText("取消操作");
                    behindList.setSelectMode(true);
                    behindList.setCheckBoxVisible(true);
                    deleteButton.setVisibility(View.VISIBLE);
                    behindEditing = true;
                } else {
                    trackAction(2, 2);
                    titleBar.getRightTextView().setText("文件管理");
                    behindList.setSelectMode(false);
                    behindList.setCheckBoxVisible(false);
                    deleteButton.setVisibility(View.GONE);
                    behindEditing = false;
                }
            } else if (i == 2) {
                if (!lockEditing) {
                    titleBar.getRightTextView().setText("取消操作");
                    lockList.setSelectMode(true);
                    lockList.setCheckBoxVisible(true);
                    deleteButton.setVisibility(View.VISIBLE);
                    lockEditing = true;
                } else {
                    trackAction(3, 2);
                    titleBar.getRightTextView().setText("文件管理");
                    lockList.setSelectMode(false);
                    lockList.setCheckBoxVisible(false);
                    deleteButton.setVisibility(View.GONE);
                    lockEditing = false;
                }
            }
        } else if (v == deleteButton) {
            // Any position other than 0 or 1 falls through to the lock list.
            if (viewPager.getCurrentItem() == 0) {
                requestDelete(frontList);
            } else if (viewPager.getCurrentItem() == 1) {
                requestDelete(behindList);
            } else {
                requestDelete(lockList);
            }

        }
    }

    /**
     * The dialog appears only when the selection is non-null and non-empty; otherwise a toast asks
     * the user to choose files. Tracking uses the first selected entity's type: front sends 1,
     * back sends 2 and key sends 3. It is sent when the dialog opens, before the user confirms.
     */
    private void requestDelete(LocalImageFragment fragment) {
        List<ImageEntity> entities = fragment.getSelectedEntities();
        if (entities != null && !entities.isEmpty()) {
            showDeleteDialog();
            ImageEntity entity = entities.get(0);
            if (entity != null) {
                if (entity.getVideoType() == ImageEntity.VIDEO_FRONT) {
                    trackAction(1, 1);
                } else if (entity.getVideoType() == ImageEntity.VIDEO_BACK) {
                    trackAction(2, 1);
                } else if (entity.getVideoType() == ImageEntity.VIDEO_KEY) {
                    trackAction(3, 1);
                }
            }
        } else {
            ToastUtils.show("请选择要删除的文件");
        }
    }

    /**
     * 显示删除弹窗
     */
    private void showDeleteDialog() {
        // Built lazily once and reused. The OK handler reads the current page when it is clicked
        // instead of capturing a fragment, so one dialog serves all tabs. The cancel handler does
        // nothing extra.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitleText("温馨提示");
            confirmDialog.setContentText("确认删除选中的⽂件?");
            confirmDialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            confirmDialog.setOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() == 0) {
                        deleteItems(frontList);
                    } else if (viewPager.getCurrentItem() == 1) {
                        deleteItems(behindList);
                    } else {
                        deleteItems(lockList);
                    }
                }
            });

        }
        confirmDialog.show();
    }

    /**
     * For each selected entity, the background task deletes the database row and removes the file
     * from disk only when the DAO reports more than 0 rows affected. Both outcomes are logged at
     * error level. The UI-thread reload then picks a type from the page showing at completion
     * time, not from the fragment argument: 0 maps to 1, 1 to 2 and 2 to 4.
     */
    public void deleteItems(final LocalImageFragment fragment) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<ImageEntity> entities = fragment.getSelectedEntities();
                for (ImageEntity entity : entities) {
                    deleted = true;
                    int result = imageDao.delete(entity);
                    if (result > 0) {
                        FileUtils.deleteFile(entity.getFileLocalPath());
                        SimpleLog.error(TAG, "delete id:" + entity.getId() + " success", new Object[0]);
                    } else {
                        SimpleLog.error(TAG, "delete id:" + entity.getId() + " failed", new Object[0]);
                    }
                }
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int i = viewPager.getCurrentItem();
                        if (i == 0) {
                            loadLists(1);
                        } else if (i == 1) {
                            loadLists(2);
                        } else if (i == 2) {
                            loadLists(4);
                        }

                        // Clears the list returned by getSelectedEntities after the reload is
                        // started, then disables the shared button, because nothing is selected
                        // any more.
                        fragment.getSelectedEntities().clear();
                        deleteButton.setEnabled(false);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads every tab when a screen started with REQUEST_DELETE reports success.
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            refreshAll();
        }
    }

    /**
     * Besides enabling or disabling the toggle, swaps its text colour between two colour resources
     * so the disabled state is visible.
     */
    private void setRightEnabled(boolean enabled) {
        titleBar.getRightTextView().setEnabled(enabled);
        if (enabled) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bar_color));
        } else {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.privacy_sub_title_color));
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the caller know it should refresh; with no deletion, the default result is left
        // untouched.
        if (deleted) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * type is the 1-based tab number, sent together with a fixed video_type of 2; a JSON error is
     * only printed.
     */
    private void trackButton(int type) {
        try {
            JSONObject object = new JSONObject();
            object.put("video_type", 2);
            object.put("button_type", type);
            EventTracker.trackWithParams("20000041", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * button_type is the tab number from 1 to 3; act is 1 when the delete dialog is requested and
     * 2 when edit mode is cancelled.
     */
    private void trackAction(int button_type, int act) {
        try {
            JSONObject object = new JSONObject();
            object.put("button_type", button_type);
            object.put("act", act);
            EventTracker.trackWithParams("20000046", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first one after onCreate.
        try {
            JSONObject object = new JSONObject();
            object.put("video_type", 2);
            EventTracker.trackWithParams("20000049", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
