/*
 * Shows the entities of one media type in an ExpandableListView of date groups, with every group
 * expanded. A tap opens, downloads or selects an entity depending on the arguments. The selectable
 * flag, media type and mode travel in the fragment arguments, while titles and groups are held in
 * fields and handed to a GroupedImageAdapter. Selection is kept in two places, each entity's
 * checked flag and the selected list, and select keeps them in step. A download sets the entity's
 * downloading flag and progress; on completion it stores the entity through the ImageDao and
 * refreshes the list on the UI thread.
 */
package com.zaltatro.mobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitador.ui.helper.ToastHelper;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.carlife.activity.CarLifeImageBrowserActivity;
import com.zaltatro.mobile.carlife.activity.MediaPlayerActivity;
import com.zaltatro.mobile.carlife.adapter.GroupedImageAdapter;
import com.zaltatro.mobile.carlife.adapter.ThumbnailAdapter;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.ui.activity.ImageEditActivity;
import com.zaltatro.mobile.ui.activity.ImageManagerActivity;
import com.zaltatro.mobile.utils.DownloadHelper;
import com.zaltatro.mobile.utils.db.LocalDatabase;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the car unit's media (ImageManagerActivity, ImageEditActivity): the entities of one
 * media type grouped by date (titles and groups as FileProviderHelper groups them). A tap opens a
 * downloaded file; in wifi mode a file not downloaded yet is downloaded from the unit and recorded
 * in LocalDatabase's ImageDao. When selectable, taps and the group boxes select instead.
 */
public class MediaGridFragment extends Fragment {

    private static final String ARG_SELECTABLE = "selectable";
    private static final String ARG_MEDIA_TYPE = "mediaType";
    private static final String ARG_MODE = "mode";

    /**
     * titles.get(i) is the heading of groups.get(i); both go to the adapter and are walked by the
     * selection methods.
     */
    private ArrayList<String> titles;
    private ArrayList<ArrayList<ImageEntity>> groups;
    /**
     * Entities in the order they were selected, with no duplicates. getSelectedEntities hands out
     * this same list object, so callers see, and may change, the live selection.
     */
    private final List<ImageEntity> selected = new ArrayList<>();
    private GroupedImageAdapter adapter;
    private ExpandableListView listView;

    /**
     * @param mediaType ImageEntity.IMAGE_IMAGE or IMAGE_VIDEO
     * @param mode      ImageManagerActivity.MODE_WIFI or MODE_LOCAL
     */
    public static MediaGridFragment newInstance(ArrayList<String> titles, ArrayList<ArrayList<ImageEntity>> groups,
                                                boolean selectable, int mediaType, int mode) {
        MediaGridFragment fragment = new MediaGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SELECTABLE, selectable);
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        fragment.titles = titles;
        fragment.groups = groups;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.zdc_id_images_list);
        // The selectable flag goes to the adapter and also decides in onEntityClick whether a tap
        // selects instead of opening.
        adapter = new GroupedImageAdapter(titles, groups, getArguments().getBoolean(ARG_SELECTABLE));
        adapter.setGroupSelectListener(new GroupedImageAdapter.GroupSelectListener() {
            @Override
            public void onGroupSelectListener(boolean isSelect, int group) {
                // Checking a group's box selects or deselects every entity in that group, then the
                // list refreshes once rather than once per entity.
                for (ImageEntity entity : groups.get(group)) {
                    select(entity, isSelect);
                }
                onSelectionChanged();
            }
        });
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The click comes from a group's inner grid, whose adapter is a ThumbnailAdapter,
                // so position indexes that grid and not the expandable list.
                onEntityClick((ImageEntity) ((ThumbnailAdapter) parent.getAdapter()).getItemAt(position));
            }
        });
        listView.setAdapter(adapter);
        expandAll();
        // the wifi screen loads its list once a tab is there to show it
        if (getActivity() instanceof ImageManagerActivity) {
            ((ImageManagerActivity) getActivity()).loadData();
        }
    }

    /**
     * Before the view exists, only the fields change, and onViewCreated builds the adapter from
     * them later.
     */
    public void setData(ArrayList<String> titles, ArrayList<ArrayList<ImageEntity>> groups) {
        this.titles = titles;
        this.groups = groups;
        if (adapter != null) {
            adapter.setTitles(titles);
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
            // Groups added by the new data start collapsed, so every group is expanded again.
            expandAll();
        }
    }

    /** The live selection (ImageEditActivity clears it after deleting). */
    public List<ImageEntity> getSelectedEntities() {
        return selected;
    }

    /**
     * Sets every entity's flag and the selected list, then redraws. Unlike a tap, it does not call
     * back ImageEditActivity, so the caller updates its own select-all state.
     */
    public void setAllSelected(boolean all) {
        for (ArrayList<ImageEntity> group : groups) {
            for (ImageEntity entity : group) {
                select(entity, all);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        int count = 0;
        for (ArrayList<ImageEntity> group : groups) {
            count += group.size();
        }
        // An empty grid never counts as all selected; with groups of 2 and 1 entities, the result
        // is true only when selected holds exactly 3.
        return count > 0 && selected.size() == count;
    }

    /**
     * contains stops an entity from being added twice, for example when a group box selects an
     * entity that is already selected.
     */
    private void select(ImageEntity entity, boolean select) {
        entity.setChecked(select);
        if (!select) {
            selected.remove(entity);
        } else if (!selected.contains(entity)) {
            selected.add(entity);
        }
    }

    /**
     * Redraws the check marks and lets ImageEditActivity update its select-all control; other
     * hosts get only the redraw.
     */
    private void onSelectionChanged() {
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof ImageEditActivity) {
            ((ImageEditActivity) getActivity()).syncSelectAllState();
        }
    }

    private void expandAll() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private void onEntityClick(final ImageEntity entity) {
        // The order of checks matters. In selectable mode a tap always toggles the selection.
        // Otherwise a downloaded file opens in the player or the image browser. Only in wifi mode
        // does a file that is not downloaded start a download, and a tap during a running download
        // does nothing. In local mode a tap on a file that is not downloaded is ignored.
        if (getArguments().getBoolean(ARG_SELECTABLE)) {
            select(entity, !entity.isChecked());
            onSelectionChanged();
        } else if (entity.isDownloaded()) {
            if (entity.isVideo()) {
                MediaPlayerActivity.start(getContext(), entity.getFileLocalPath(), null, null);
            } else {
                CarLifeImageBrowserActivity.startWithImage(getContext(), entity, false, true);
            }
        } else if (getArguments().getInt(ARG_MODE) == ImageManagerActivity.MODE_WIFI && !entity.isDownloading()) {
            download(entity);
        }
    }

    private void download(final ImageEntity entity) {
        // FileUrlBuilder turns the unit's file path into a URL; videos and images go to separate
        // download folders.
        DownloadHelper.download(FileUrlBuilder.toFileUrl(entity.getFilePath()), entity.isVideo() ? "/download/videos/" : "/download/images/",
                new DownloadHelper.Task.Listener() {
                    @Override
                    public void onStart() {
                        entity.setDownloading(true);
                    }

                    @Override
                    public void onProgress(int progress) {
                        entity.setProgress(progress);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Clearing the flag lets a later tap try the download again.
                        entity.setDownloading(false);
                        showResult(false);
                    }

                    @Override
                    public void onComplete(String absolutePath) {
                        entity.setFileLocalPath(absolutePath);
                        entity.setLocaled(ImageEntity.LOCALED_YES);
                        // A file that downloaded but whose insert did not return a positive value
                        // still gets the failure toast.
                        boolean saved = LocalDatabase.getImageDao(AppEnvironment.getAppContext()).insert(entity) > 0;
                        entity.setDownloading(false);
                        showResult(saved);
                    }
                });
    }

    private void showResult(final boolean ok) {
        // Posting through the list view runs the toast and the redraw on the UI thread, whatever
        // thread the download callback used.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    ToastHelper.showSuccess(AppEnvironment.getAppContext(), "下载成功");
                } else {
                    ToastHelper.showWarning(AppEnvironment.getAppContext(), "下载失败");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
