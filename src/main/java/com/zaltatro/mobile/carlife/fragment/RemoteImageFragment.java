/*
 * Shows date-grouped remote media in a two-column grid and opens an item in an image browser or a
 * media player. Header rows span both columns. The host passes titles, groups and a map of display
 * items through setData, which hands them to ImageListAdapter2, switches between the grid and an
 * empty message, and records a page-view event. Until setData provides groups, the grid stays
 * hidden and the empty message is shown.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.activity.CarLifeImageBrowserActivity;
import com.zaltatro.mobile.carlife.activity.MediaPlayerActivity;
import com.zaltatro.mobile.carlife.activity.RemoteVideoActivity;
import com.zaltatro.mobile.carlife.adapter.ImageListAdapter2;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.util.VideoManager;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteImageFragment extends CarBaseFragment {

    private static final String TAG = "RemoteItemFragment";

    private ImageListAdapter2 adapter;

    /**
     * mediaType is read from ARG_TYPE and defaults to 1. Only the value 2 makes initViews ask the
     * hosting activity to load data.
     */
    private final int PAGE_TYPE_LOCAL = 1;
    private final int PAGE_TYPE_DEFAULT = 1;
    private final int PAGE_TYPE_OTHER = 2;
    private int mediaType = PAGE_TYPE_DEFAULT;

    ExceptionView exceptionView;
    RecyclerView recyclerView;

    public static final String ARG_TYPE = "type";

    public static RemoteImageFragment newInstance(int type) {
        Bundle args = new Bundle();
        RemoteImageFragment fragment = new RemoteImageFragment();
        args.putInt(ARG_TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SimpleLog.error(TAG, "onActivityCreated", new Object[0]);
        initViews();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        exceptionView = getView().findViewById(R.id.zdc_id_exception_page);
        recyclerView = getView().findViewById(R.id.zdc_id_images_list);
        // The empty state is shown first, so nothing blank appears before setData runs.
        exceptionView.showMessageOnly("暂无影像");
        recyclerView.setVisibility(View.GONE);
        if (getArguments() != null) {
            mediaType = getArguments().getInt(ARG_TYPE, 1);
        }
        adapter = new ImageListAdapter2(mediaType);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // View type 0 spans both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any view type other than 0 takes one column, so two such items share a row.
                int type = adapter.getItemViewType(position);
                if (type == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Item taps go to openItem, which chooses between the browser and the player.
        adapter.setEntityClickListener(this::openItem);

        SimpleLog.error(TAG, "initViews type:" + mediaType, new Object[0]);

        if (getActivity() instanceof RemoteVideoActivity && mediaType == PAGE_TYPE_OTHER) {
            ((RemoteVideoActivity) getActivity()).loadData();
        }
    }

    /**
     * A null entity is ignored. Images open in the browser, with the third argument true when the
     * image is not downloaded. Videos first report button type 1 for the front camera or 2
     * otherwise, then play the file's local path.
     */
    private void openItem(ImageEntity entity) {
        if (entity != null) {
            if (!entity.isVideo()) {
                CarLifeImageBrowserActivity.startWithImage(getContext(), entity, !entity.isDownloaded(), true);
            } else {
                if (entity.getVideoType() == ImageEntity.VIDEO_FRONT) {
                    reportButtonClick(1);
                } else {
                    reportButtonClick(2);
                }
                MediaPlayerActivity.start(getContext(), entity.getFileLocalPath(), null, null);
            }
        }
    }


    /**
     * A missing adapter or an empty group list both count as empty.
     */
    private void updateEmptyState() {
        if ((adapter == null) || adapter.getGroups() == null || adapter.getGroups().isEmpty()) {
            String tipTxt = "暂无影像";
            exceptionView.showMessageOnly(tipTxt);
            recyclerView.setVisibility(View.GONE);
        } else {
            exceptionView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns without doing anything before initViews has created the adapter. Otherwise it
     * records a page-view event on every call, even when the data is empty.
     */
    public void setData(ArrayList<String> dateTitles, ArrayList<ArrayList<ImageEntity>> data, Map<Integer, VideoManager.DisplayItem> itemMap) {
        if (adapter == null) return;
        adapter.setDateTitles(dateTitles);
        adapter.setGroups(data);
        adapter.setAllItems(itemMap);
        adapter.notifyDataSetChanged();
        updateEmptyState();
        reportPageView();
    }

    private void reportPageView() {
        EventTracker.track("87003101");
    }

    /**
     * video_type is 1 here, while LocalImageFragment sends 2 with the same event id.
     */
    private void reportButtonClick(int button_type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("video_type", 1);
            obj.put("button_type", button_type);
            EventTracker.trackWithParams("20000042", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
