/*
 * Shows locally stored media grouped by date in an expandable list and keeps a multi-selection
 * across the groups. The host passes grouped entities to setData, which keeps only the selected
 * entities still present, re-checks them, refreshes the count text and switches between the list
 * and an empty message. Tapping a thumbnail toggles its selection in select mode, and otherwise
 * opens a player or an image browser. Item taps, group checkboxes and the select-all box all keep
 * each entity's checked flag, selectedList and the select-all box in step, and report to the
 * SelectionListener whether anything is selected.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.activity.CarLifeImageBrowserActivity;
import com.zaltatro.mobile.carlife.activity.LocalVideoActivity;
import com.zaltatro.mobile.carlife.activity.MediaPlayerActivity;
import com.zaltatro.mobile.carlife.adapter.GroupedImageAdapter;
import com.zaltatro.mobile.carlife.adapter.ThumbnailAdapter;
import com.zaltatro.mobile.carlife.model.Image;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalImageFragment extends CarBaseFragment implements View.OnClickListener, GroupedImageAdapter.GroupSelectListener {

    /**
     * Created in initViews. setData and getGroupedImages return early while it is null, but the
     * other public methods dereference it directly and need initViews to have run first.
     */
    private GroupedImageAdapter adapter;
    private SelectionListener selectionListener;
    private EmptyStateListener emptyStateListener;

    /**
     * Read from the ARG_TYPE argument, defaulting to 1. It is only compared with mediaTypeImage,
     * to decide whether the hosting activity is asked to refresh.
     */
    private int mediaType = 1;
    private final int mediaTypeVideo = 2;
    private final int mediaTypeImage = 1;
    private final int mediaTypeAll = 2;
    ExceptionView exceptionView;
    View contentView;
    ExpandableListView listView;
    CheckBox selectAllCheckBox;
    TextView fileCountText;

    /**
     * Entities the user has picked. getSelectedImages and getSelectedEntities both return this
     * same list object, so callers see any later change to it.
     */
    private List<ImageEntity> selectedList = new ArrayList<>();

    /**
     * When true, a tap on an item toggles its selection instead of opening it. It is set through
     * setSelectMode.
     */
    private boolean selectMode;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    /**
     * Every call in this class passes true exactly when at least one entity is selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean toMonitor);
    }

    /**
     * Receives true when the adapter has at least one group, and false when it has none.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean hasContent);
    }

    public LocalImageFragment() {
    }

    public static final String ARG_TYPE = "type";

    public static LocalImageFragment newInstance(int type) {
        Bundle args = new Bundle();
        LocalImageFragment fragment = new LocalImageFragment();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_image, container, false);
    }

    /**
     * Views are looked up here instead of in onCreateView because initViews reads them through
     * getView(), which only returns the view after onCreateView has finished.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
    }


    private void bindListeners() {
        selectAllCheckBox.setOnClickListener(this);
    }

    private void initViews() {
        if (getArguments() != null) {
            mediaType = getArguments().getInt(ARG_TYPE, 1);
        }

        exceptionView = getView().findViewById(R.id.zdc_id_exception_page);
        listView = getView().findViewById(R.id.zdc_id_images_list);
        selectAllCheckBox = getView().findViewById(R.id.zd_id_video_checkbox);
        contentView = getView().findViewById(R.id.zd_id_image_rl);
        fileCountText = getView().findViewById(R.id.txt_file_count_size);


        adapter = new GroupedImageAdapter();
        listView.setAdapter(adapter);
        adapter.setGroupSelectListener(this);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click comes from the thumbnail grid nested inside a group. The
                // ThumbnailAdapter is therefore taken from the clicked parent, not from the
                // grouped adapter.
                Object obj = parent.getAdapter();
                if (obj instanceof ThumbnailAdapter) {
                    ThumbnailAdapter thumbnailAdapter = (ThumbnailAdapter) obj;
                    Image image1 = thumbnailAdapter.getItemAt(position);
                    if (image1 != null) {
                        ImageEntity image = (ImageEntity) image1;
                        if (selectMode) {
                            // Each tap toggles the entity: it is removed and unchecked if already
                            // selected, and added and checked otherwise.
                            if (selectedList.contains(image)) {
                                image.setChecked(false);
                                selectedList.remove(image);
                            } else {
                                selectedList.add(image);
                                image.setChecked(true);
                            }
                            // Both adapters are notified, so the inner grid redraws the checkmark
                            // and the group rows redraw their state as well.
                            thumbnailAdapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            if (isAllSelected()) {
                                selectAllCheckBox.setChecked(true);
                            } else {
                                selectAllCheckBox.setChecked(false);
                            }
                            notifySelectionChanged(selectedList != null && selectedList.size() > 0);
                        } else {
                            if (image1.isVideo()) {
                                // The analytics button type is 1 for the front camera and 2 for
                                // any other video type.
                                if (image.getVideoType() == ImageEntity.VIDEO_FRONT) {
                                    reportButtonClick(1);
                                } else {
                                    reportButtonClick(2);
                                }
                                MediaPlayerActivity.start(getContext(), image.getFileLocalPath(), null, null);
                            } else {
                                // The third argument is true when the image has not been
                                // downloaded yet.
                                CarLifeImageBrowserActivity.startWithImage(getContext(), image, !image1.isDownloaded(), true);
                            }
                        }
                    }
                }
            }
        });
        // The hosting activity's refreshAll is called only when this instance shows type 1 media.
        if (getActivity() instanceof LocalVideoActivity && mediaType == mediaTypeImage) {
            ((LocalVideoActivity) getActivity()).refreshAll();
        }
    }

    public List<ImageEntity> getSelectedImages() {
        return selectedList;
    }


    /**
     * A null or empty group list counts as empty. Otherwise the list is shown and group 0 is
     * expanded; that group exists because the list is not empty.
     */
    private void updateEmptyState() {
        if (adapter.getGroups() == null || adapter.getGroups().isEmpty()) {
            contentView.setVisibility(View.GONE);
            String tipTxt = "暂无影像";
            exceptionView.showMessageOnly(tipTxt);
            listView.setVisibility(View.GONE);
            notifyEmptyState(false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            exceptionView.hide();
            notifyEmptyState(true);
            listView.setVisibility(View.VISIBLE);
            listView.expandGroup(0);
        }
    }

    /**
     * Counts the non-null entities across all groups and adds up their sizes. For example, groups
     * [[a of 10 bytes, b of 20], [c of 5]] give a count of 3 and a size of 35, which
     * FileUtils.formatSize then formats.
     */
    public void updateCountText() {
        int totalCount = 0;
        long totalSize = 0;
        ArrayList<ArrayList<ImageEntity>> arrayListArrayList = adapter.getGroups();
        if (arrayListArrayList != null && arrayListArrayList.size() != 0) {
            for (ArrayList<ImageEntity> arrayList : arrayListArrayList) {
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (ImageEntity entity : arrayList) {
                        if (entity != null) {
                            totalCount++;
                            totalSize += entity.getSize();
                        }
                    }
                }
            }
        }
        // The locale is fixed, so the number formatting does not change with the device locale.
        fileCountText.setText(String.format(Locale.CHINA, "%d个视频（共%s）", totalCount, FileUtils.formatSize(totalSize)));
    }

    /**
     * Replaces the shown groups and keeps only those selected entities that still appear in the
     * new data. Example: with selection {a, b} and new data [[a, c]], kept is {a} and total is 2.
     * The selection shrinks, so the listener gets true, and 1 != 2 unchecks the select-all box.
     */
    public void setData(ArrayList<String> dateTitles, ArrayList<ArrayList<ImageEntity>> data) {
        if (adapter == null) return;

        List<ImageEntity> kept = new ArrayList<>();
        int total = 0;
        if (data != null) {
            for (ArrayList<ImageEntity> group : data) {
                if (group == null) continue;
                total += group.size();
                for (ImageEntity entity : group) {
                    // The contains checks use ImageEntity equality. Checking kept first stops an
                    // entity that appears twice in the data from being added twice.
                    if (entity != null && !kept.contains(entity) && selectedList.contains(entity)) {
                        entity.setChecked(true);
                        kept.add(entity);
                    }
                }
            }
        }
        // Only a change in the selection's size counts as a change worth reporting.
        boolean selectionChanged = kept.size() != selectedList.size();
        selectedList.clear();
        selectedList.addAll(kept);
        // With null or empty data, total is 0, so an empty selection leaves the select-all box
        // checked.
        selectAllCheckBox.setChecked(selectedList.size() == total);
        if (selectionChanged) {
            notifySelectionChanged(!selectedList.isEmpty());
        }

        // The selection is rebuilt before the adapter gets the new groups, so the redraw already
        // sees the restored checked flags.
        adapter.setTitles(dateTitles);
        adapter.setGroups(data);
        adapter.notifyDataSetChanged();
        updateCountText();
        updateEmptyState();
    }


    public List<ImageEntity> getSelectedEntities() {
        return selectedList;
    }

    public ArrayList<ArrayList<ImageEntity>> getGroupedImages() {
        if (adapter != null) {
            return adapter.getGroups();
        }
        return null;
    }

    /**
     * Counts every slot in every group, null entries included, and compares that total with the
     * size of selectedList. Only the sizes are compared, not which entities are selected.
     */
    public boolean isAllSelected() {
        int count = 0;
        ArrayList<ArrayList<ImageEntity>> list = adapter.getGroups();
        for (ArrayList<ImageEntity> obj : list) {
            count += obj.size();
        }
        if (selectedList.size() == count) {
            return true;
        }
        return false;
    }

    /**
     * Sets every entity's checked flag and adds it to selectedList (skipping duplicates) or
     * removes it. If the adapter has no groups, it does nothing and the listener is not called.
     */
    public void selectAll(boolean select) {
        ArrayList<ArrayList<ImageEntity>> groupedEntities = adapter.getGroups();
        if (groupedEntities != null) {
            for (ArrayList<ImageEntity> group : groupedEntities) {
                for (Image obj : group) {
                    ImageEntity image = (ImageEntity) obj;
                    image.setChecked(select);
                    if (select) {
                        if (!selectedList.contains(image)) {
                            selectedList.add(image);
                        }
                    } else {
                        selectedList.remove(image);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            notifySelectionChanged(!selectedList.isEmpty());
        }
    }


    /**
     * Only switches the tap behaviour and the adapter's selectable state. The current selection is
     * left as it is.
     */
    public void setSelectMode(boolean editMode) {
        selectMode = editMode;
        adapter.setSelectable(editMode);
    }

    public void setCheckBoxVisible(boolean visible) {
        selectAllCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * groupIndex is a position in adapter.getGroups(). Applies the same add or remove as
     * selectAll, but to one group only, then recomputes the select-all box from the whole
     * selection.
     */
    @Override
    public void onGroupSelectListener(boolean isSelect, int groupIndex) {
        for (int i = 0; i < adapter.getGroups().get(groupIndex).size(); i++) {
            ImageEntity image = adapter.getGroups().get(groupIndex).get(i);
            image.setChecked(isSelect);
            if (isSelect) {
                if (!selectedList.contains(image)) {
                    selectedList.add(image);
                }
            } else {
                selectedList.remove(image);
            }
        }
        adapter.notifyDataSetChanged();

        if (isAllSelected()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        notifySelectionChanged(!selectedList.isEmpty());
    }

    /**
     * A CheckBox has already toggled when its click listener runs, so isChecked() gives the state
     * the user just chose.
     */
    @Override
    public void onClick(View v) {
        if (v == selectAllCheckBox) {
            selectAll(selectAllCheckBox.isChecked());
        }
    }


    public void notifySelectionChanged(boolean toMonitor) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(toMonitor);
        }
    }

    public void notifyEmptyState(boolean hasContent) {
        if (emptyStateListener != null) {
            emptyStateListener.onEmptyStateChanged(hasContent);
        }
    }

    /**
     * video_type is fixed at 2 for this fragment. A JSONException is printed and the event is not
     * sent.
     */
    private void reportButtonClick(int button_type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("video_type", 2);
            obj.put("button_type", button_type);
            EventTracker.trackWithParams("20000042", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
