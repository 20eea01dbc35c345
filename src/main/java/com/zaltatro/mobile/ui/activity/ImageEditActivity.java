/*
 * Lets the user select and delete stored local media of a single type. onCreate reads the type,
 * opens the image DAO, and refreshSelection queries it and groups the rows by date into
 * selectedPaths and imageGroups. Those lists feed a MediaGridFragment in edit mode. The title
 * bar's right text toggles select-all through the fragment, and the public syncSelectAllState
 * lines the label and flag back up with the fragment's state. Deleting goes through a confirm
 * dialog, then removes rows and files on a worker thread. Back on the main thread it re-queries,
 * hands the fragment fresh data and sets RESULT_OK so the caller reloads.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.ThreadUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.ui.fragment.MediaGridFragment;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.utils.db.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.btn_delete)
    Button deleteButton;
    /**
     * Assigned in onCreate before initFragment, because refreshSelection queries it.
     */
    LocalDatabase.ImageDao dao;
    private int type;
    /**
     * Output lists for VideoManager.groupByDate. The same instances are given to the fragment at
     * creation and again through setData.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<ArrayList<ImageEntity>> imageGroups = new ArrayList<>();
    /**
     * True while the right text offers deselect-all. It is flipped in onClick and realigned by
     * syncSelectAllState.
     */
    private boolean allSelected = false;
    private MediaGridFragment imageFragment;
    private ConfirmDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));
        setContentView(R.layout.activity_image_edit);
        // ImageManagerActivity passes 2 for its video tab and 1 for its image tab. A missing extra
        // falls back to MODE_LOCAL, whose value 2 then acts as the media type in dao.query.
        type = getIntent().getIntExtra(ImageManagerActivity.TYPE_EXTRA, ImageManagerActivity
                .MODE_LOCAL);
        dao = LocalDatabase.getImageDao(this);
        initTitleBar();
        initFragment();
    }

    private void initTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("全选");
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.white));
        titleBar.getRightTextView().setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initFragment() {
        // Fills the lists before newInstance, so the fragment starts with the current rows.
        refreshSelection();
        imageFragment = MediaGridFragment
                .newInstance(selectedPaths, imageGroups, true, type, ImageManagerActivity.MODE_LOCAL);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                imageFragment).commit();
    }

    public void refreshSelection() {
        List<ImageEntity> selectedEntities = dao
                .query(type, ImageManagerActivity.MODE_LOCAL, true);
        VideoManager.groupByDate(selectedEntities, selectedPaths,
                imageGroups);
        // With nothing stored, select-all and delete are disabled and the text is dimmed. For
        // example, after the last item is deleted the size is 0 and both controls turn off.
        if (selectedPaths.size() == 0) {
            titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.a_white));
            titleBar.getRightTextView().setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.white));
            deleteButton.setEnabled(true);
            titleBar.getRightTextView().setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            onDeleteClick();
        } else if (v == titleBar.getRightTextView()) {
            // The flag is read before it is flipped, so it decides the direction: false selects
            // all and switches the label to deselect.
            if (!allSelected) {
                titleBar.getRightTextView().setText("取消全选");
                imageFragment.setAllSelected(true);
            } else {
                titleBar.getRightTextView().setText("全选");
                imageFragment.setAllSelected(false);
            }
            allSelected = !allSelected;
        } else if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    private void showDeleteDialog() {
        // Built once and reused on later deletes; the OK handler calls deleteSelected on this
        // activity.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setTitleText("温馨提示");
            deleteDialog.setContentText("您确定删除选中的文件么？");
            deleteDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            deleteDialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();
                }
            });
        }
        deleteDialog.show();
    }

    private void deleteSelected() {
        // Runs on a worker thread. A file is removed only when dao.delete reports at least one
        // row, so an entity whose row fails to delete keeps its file.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (ImageEntity entity : imageFragment.getSelectedEntities()) {
                    if (dao.delete(entity) > 0) {
                        FileUtils.deleteFile(entity.getFileLocalPath());
                        SimpleLog.debug("delete id:" + entity.getId() + " " +
                                "success");
                    } else {
                        SimpleLog.debug("delete id:" + entity.getId() + " " +
                                "failed");
                    }
                }
                // View and fragment updates are posted to the main thread once every selected
                // entity has been processed.
                DelayUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSelection();
                        imageFragment.setData(selectedPaths, imageGroups);
                        // Clears the list the fragment returned, so the deleted entities no longer
                        // count as selected.
                        imageFragment.getSelectedEntities().clear();
                        // The caller checks for RESULT_OK under REQUEST_EDIT to reload its own
                        // lists.
                        setResult(RESULT_OK);
                    }
                });
            }
        });
    }

    private void onDeleteClick() {
        List<ImageEntity> selectedEntities = imageFragment.getSelectedEntities();
        // A null or empty selection shows a warning toast instead of the dialog.
        if (selectedEntities != null && !selectedEntities.isEmpty()) {
            showDeleteDialog();
        } else {
            ToastHelper.showWarning(getApplicationContext(), "请选择要删除的文件");
        }
    }

    public void syncSelectAllState() {
        if (imageFragment.isAllSelected()) {
            allSelected = true;
            titleBar.getRightTextView().setText("取消全选");
        } else {
            allSelected = false;
            titleBar.getRightTextView().setText("全选");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
