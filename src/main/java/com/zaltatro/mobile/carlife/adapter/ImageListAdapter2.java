/*
 * Backs a RecyclerView that shows date headers and image or video cells in one flat list. allItems
 * holds every row keyed by absolute position, and each DisplayItem carries its type, data, group
 * index and visible flag. createVisibleItems copies the visible rows into visibleItems under new
 * keys counted from 0, and all RecyclerView callbacks read only visibleItems. Expanding or
 * collapsing a group changes the visible flags of the rows after its header and then rebuilds
 * visibleItems. Tapping a cell either starts a video download through VideoManager, at most
 * MAX_DOWNLOADING at once, or passes the entity to the EntityClickListener.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.date.DateFormatUtils;
import com.zaltatro.mobile.carlife.model.Image;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.model.event.VideoDownloadEvent;
import com.zaltatro.mobile.carlife.util.GlideImageLoader2;
import com.zaltatro.mobile.carlife.util.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频数据适配器
 *
 */
public class ImageListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ImagesAdapter";

    /**
     * Compared with the size of VideoManager.downloadingEntities before a new download starts, and
     * also shown in the limit toast.
     */
    private static final int MAX_DOWNLOADING = 3;

    private ArrayList<String> dateTitles;
    private ArrayList<ArrayList<ImageEntity>> groups;
    private EntityClickListener entityClickListener;
    private GroupedImageAdapter.GroupSelectListener groupSelectListener;
    private boolean selectMode = false;
    /**
     * Only the value 3 is tested; with select mode on it swaps the play icon of local videos for a
     * check mark.
     */
    private int mode;
    /**
     * toggleGroup walks this map by consecutive integer keys, so keys must run from 0 without gaps
     * and each DisplayItem's position must equal its key.
     */
    private Map<Integer,VideoManager.DisplayItem> allItems;
    /**
     * Keyed by adapter position from 0; only createVisibleItems fills it.
     */
    private Map<Integer,VideoManager.DisplayItem> visibleItems;

    /**
     * visibleItems stays null until setAllItems runs, and getItemCount reports 0 meanwhile.
     */
    public ImageListAdapter2(int mode) {
        this.mode = mode;
    }

    public ImageListAdapter2(ArrayList<String> titles,
                             ArrayList<ArrayList<ImageEntity>> groups,
                             int mode,
                             boolean selectMode,
                             Map<Integer,VideoManager.DisplayItem> items) {
        this.dateTitles = titles;
        this.groups = groups;
        this.mode = mode;
        this.selectMode = selectMode;
        this.allItems = items;
        createVisibleItems();
    }

    public void setGroupSelectListener(GroupedImageAdapter.GroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    public GroupedImageAdapter.GroupSelectListener getGroupSelectListener() {
        return groupSelectListener;
    }

    public ArrayList<String> getDateTitles() {
        return this.dateTitles;
    }

    public void setDateTitles(ArrayList<String> dateTitles) {
        this.dateTitles = dateTitles;
    }

    public ArrayList<ArrayList<ImageEntity>> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ArrayList<ImageEntity>> groups) {
        // Does not notify; header checkboxes read the new lists at their next bind.
        this.groups = groups;
    }

    public void setAllItems(Map<Integer,VideoManager.DisplayItem> allItems) {
        this.allItems = allItems;
        // The visible map is rebuilt at once, but the RecyclerView is not notified here.
        createVisibleItems();
    }

    /**
     * Renumbers visible rows in allItems' key iteration order, e.g. keys 0 header, 1 hidden image,
     * 2 image and 3 header become visibleItems 0 header, 1 the image from key 2, and 2 the header
     * from key 3.
     */
    private void createVisibleItems() {
        if (visibleItems == null) {
            visibleItems = new HashMap<>();
        }
        // Cleared first so that rows hidden since the last rebuild drop out.
        visibleItems.clear();
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        int i = 0;
        for (Integer index : allItems.keySet()) {
            if (index == null) {
                continue;
            }
            if (!allItems.get(index).visible) {
                continue;
            }
            visibleItems.put(i, allItems.get(index));
            i++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0, taken by getItemViewType from DisplayItem.itemType, is a date header; any
        // other value is an image cell.
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_local_video_header, parent, false));
        }
        else {
            return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is an adapter position, so it is looked up in visibleItems rather than
        // allItems.
        VideoManager.DisplayItem item = visibleItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            final String date = String.valueOf(item.data);
            header.dateView.setText(DateFormatUtils.formatDateLabel(date));
            holder.itemView.setOnClickListener(v -> onHeaderClicked(item, v));
            // The divider is hidden only on the first row, so the list does not start with a line.
            if (position == 0) {
                header.divider.setVisibility(View.GONE);
            }
            else {
                header.divider.setVisibility(View.VISIBLE);
            }
            // groupFirst is the group's expanded flag, which toggleGroup sets together with the
            // visibility of the group's rows.
            if (item.groupFirst) {
                header.toggleView.setText("收起");
                header.toggleView.setChecked(true);
            }
            else {
                header.toggleView.setText("展开");
                header.toggleView.setChecked(false);
            }
            header.checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // item.group indexes groups; the box is checked only when every entity of that group
            // is checked.
            header.checkView.setChecked(isAllChecked(groups.get(item.group)));
            header.checkView.setOnClickListener(v -> onGroupCheckClicked(header, item, v));
        }
        else if (holder instanceof ImageViewHolder) {
            ImageViewHolder target = (ImageViewHolder) holder;
            ImageEntity image = (ImageEntity) item.data;
            // The entity is tagged on the view and recorded in VideoManager.entityViews before the
            // null check, so a null entity is still recorded.
            target.bindEntity(image);
            VideoManager.entityViews.put(image, holder.itemView);
            if(null != image){
                target.nameView.setText(image.getFileShortName());
                if (image.isVideo()) {
                    // Local videos show the play icon; in mode 3 with select mode on, the icon is
                    // hidden and the check mark and a mask mark the checked cells instead.
                    if(image.getLocaled() == ImageEntity.LOCALED_YES){
                        if (mode == 3) {
                            if(selectMode){
                                target.checkView.setVisibility(View.VISIBLE);
                                target.checkView.setSelected(image.isChecked());
                                target.actionView.setVisibility(View.GONE);
                                target.actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                                target.maskView.setVisibility(image.isChecked() ? View.VISIBLE : View.GONE);
                            }else{
                                target.checkView.setVisibility(View.GONE);
                                target.checkView.setSelected(false);
                                target.actionView.setVisibility(View.VISIBLE);
                                target.actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                                target.maskView.setVisibility(View.GONE);
                            }
                        } else {
                            target.actionView.setVisibility(View.VISIBLE);
                            target.actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                            target.maskView.setVisibility(View.GONE);
                        }
                        GlideImageLoader2.displayVideoThumb(target.thumbnail, image);
                    }else{
                        target.actionView.setVisibility(View.VISIBLE);
                        target.actionView.setImageResource(R.drawable.icon_mushroom_car_video_download);
                        target.maskView.setVisibility(View.VISIBLE);
                        target.checkView.setVisibility(View.GONE);
                        GlideImageLoader2.displayThumb(target.thumbnail, image);
                    }
                } else {
                    // Plain images get no overlays and load straight from their URL.
                    target.actionView.setVisibility(View.GONE);
                    target.checkView.setVisibility(View.GONE);
                    target.maskView.setVisibility(View.GONE);
                    GlideImageLoader2.loadUrl(holder.itemView.getContext(), target.thumbnail, image.getUrl());
                }
                // Runs after the type-specific branches, so whatever visibility they gave
                // actionView is replaced here, except that an icon hidden for select mode stays
                // hidden. A downloading item shows only the progress ring
                // with its current progress.
                if (image.isDownloading()) {
                    target.actionView.setVisibility(View.GONE);
                    target.progressBar.setVisibility(View.VISIBLE);
                    target.progressBar
                            .setProgress(image.getProgress());
                }
                else {
                    if (!(mode == 3 && selectMode && image.isVideo() && image.getLocaled() == ImageEntity.LOCALED_YES)) {
                        target.actionView.setVisibility(View.VISIBLE);
                    }
                    target.progressBar.setVisibility(View.GONE);
                }
                target.itemView.setOnClickListener(v -> onImageClicked(image, holder, v));
            }
        }
    }

    private void onHeaderClicked(VideoManager.DisplayItem item, View v) {
        toggleGroup(item, true, false, false);
    }

    private void onGroupCheckClicked(HeaderViewHolder viewHolder, VideoManager.DisplayItem item, View v) {
        if (getGroupSelectListener() != null) {
            getGroupSelectListener().onGroupSelectListener(viewHolder.checkView.isChecked(), item.group);
        }
    }

    private void onImageClicked(ImageEntity image, RecyclerView.ViewHolder holder, View v) {
        // While VideoManager is disabled, a tap only posts a VideoDownloadEvent with -1 and the
        // image URL.
        if(!VideoManager.enabled){
            EventBus.getDefault().post(new VideoDownloadEvent(-1, image.getUrl()));
            return;
        }
        // Rapid repeated taps are dropped before any download check.
        if(CommonUtils.isRapidClick()){
            return;
        }
        if (image.isVideo() && !image.isDownloaded()) {//未下载，点击下载
            if(image.isDownloading()) {
                ToastUtils.show("该视频正在下载中...");
                return;
            }
            //判断同时下载视频数
            if(VideoManager.downloadingEntities != null && VideoManager.downloadingEntities.size() >= MAX_DOWNLOADING){
                ToastUtils.show(AppEnvironment.getAppContext().getString(R.string.download_max_count, MAX_DOWNLOADING));
                return;
            }
            ToastUtils.show(R.string.downloading);
            // Stats are reported before the download starts, so a download that later fails is
            // still counted.
            reportDownloadStats(image.getName());
            VideoManager.startDownload(holder.itemView, image);
            return;
        }
        // Downloaded videos and all non-video items reach the listener; with no listener set the
        // tap does nothing.
        if (getEntityClickListener() != null) {
            getEntityClickListener().onEntityClicked(image);
        }
    }

    /**
     * 视频下载统计
     *
     * @param videoName 视频文件名
     */
    private void reportDownloadStats(String videoName) {
        // A JSONException is only printed, so a failed report does not stop the download.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", videoName);
            EventTracker.trackWithParams("20000042", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频播放统计
     *
     * @param fileName 视频文件名
     */
    private void reportPlayStats(String fileName) {
        // Called from ImageViewHolder.update each time it binds a downloaded entity.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", fileName);
            EventTracker.trackWithParams("87003102", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With hasCount, the header's flag and its rows' visibility are all set to isChecked;
     * otherwise each one is flipped on its own. reverse only decides whether the list is refreshed
     * at the end.
     */
    private void toggleGroup(VideoManager.DisplayItem item, boolean reverse, boolean hasCount, boolean isChecked) {
        if (allItems == null || allItems.isEmpty()) {return;}
        if (hasCount) {
            item.groupFirst = isChecked;
        }
        else {
            item.groupFirst = !item.groupFirst;
        }
        // Example with 7 rows: header at 3, images at 4 and 5, next header at 6; the loop changes
        // rows 4 and 5 and stops at 6.
        int count = allItems.size();
        // items after this header up to the next header belong to its group
        for (int i = item.position + 1; i < count; i++) {
            if (allItems.get(i).itemType == 0) {
                break;
            }
            if (hasCount) {
                allItems.get(i).visible = isChecked;
            }
            else {
                allItems.get(i).visible = !allItems.get(i).visible;
            }
        }
        // Rebuilt even when reverse is false, so positions are already correct when a later notify
        // runs.
        createVisibleItems();
        if (reverse) {
            notifyDataSetChanged();
        }
    }

    public void toggleGroupAt(int position) {
        if (allItems != null && allItems.containsKey(position)) {
            // Expands the group whose header sits at this absolute position and refreshes at once;
            // a position missing from allItems is ignored.
            toggleGroup(allItems.get(position), true, true, true);
        }
    }

    /**
     * Expands each listed group, keyed by absolute position, without refreshing per group, then
     * refreshes the list once; a null or empty list changes nothing.
     */
    public void setItemsSelected(List<Integer> keys) {
        if (keys == null || keys.isEmpty()) {return;}
        for (Integer index : keys) {
            if (index == null) {
                continue;
            }
            VideoManager.DisplayItem item = allItems.get(index);
            toggleGroup(item, false, true, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (visibleItems == null || visibleItems.isEmpty()) {
            return 0;
        }
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (visibleItems == null || visibleItems.isEmpty() || !visibleItems.containsKey(position) || visibleItems.get(position) == null) {
            // Unknown positions fall back to RecyclerView's default type 0, which
            // onCreateViewHolder treats as a header.
            return super.getItemViewType(position);
        }
        return visibleItems.get(position).itemType;
    }

    public ImageListAdapter2 setEntityClickListener(EntityClickListener listener) {
        this.entityClickListener = listener;
        return this;
    }

    public EntityClickListener getEntityClickListener() {
        return entityClickListener;
    }

    public void setSelectMode(boolean selectable) {
        this.selectMode = selectable;
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all checked, since 0 checked equals size 0.
     */
    private boolean isAllChecked(ArrayList<ImageEntity> entities) {
        int count = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isChecked()) {
                count++;
            }
        }
        return count == entities.size();
    }

    /**
     * Not static, so update can read selectMode and call reportPlayStats on the enclosing adapter.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView nameView;
        ImageView actionView;
        RoundProgressBar progressBar;
        ImageView checkView;
        View maskView;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.zdc_id_image);
            nameView = (TextView) itemView.findViewById(R.id.zdc_tv_video_name);
            actionView = (ImageView) itemView.findViewById(R.id.zdc_id_action);
            progressBar = (RoundProgressBar) itemView
                    .findViewById(R.id.zdc_id_download_progress_bar);
            checkView = (ImageView) itemView.findViewById(R.id.zdc_id_check);
            maskView = itemView.findViewById(R.id.zd_id_video_mask);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Each cell gets a 2.5 dp margin on every side, converted to pixels for the device.
            params.leftMargin = params.rightMargin = params.bottomMargin = params.topMargin = DisplayUtils.dp2px(itemView.getContext(), 2.5f);
            itemView.setLayoutParams(params);
            itemView.setTag(this);
        }

        public void bindEntity(Image image) {
            // Stored under a keyed tag, so it does not replace the holder kept in the plain tag.
            itemView.setTag(R.id.image_entity, image);
        }

        /**
         * Redraws one cell from the entity's download state without a full rebind. Downloaded
         * entities get the play icon, or the check mark for VIDEO_CHEAPER in select mode; others
         * get the download icon under a mask. The progress ring is hidden in every case.
         */
        public void update(ImageEntity entity) {
            if (entity != null) {
                actionView.setVisibility(View.VISIBLE);
                if (entity.isDownloaded()) {
                    actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                    maskView.setVisibility(View.GONE);
                    if(entity.getVideoType() == ImageEntity.VIDEO_CHEAPER){
                        if(selectMode){
                            checkView.setVisibility(View.VISIBLE);
                            checkView.setSelected(entity.isChecked());
                            actionView.setVisibility(View.GONE);
                            actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                            maskView.setVisibility(entity.isChecked() ? View.VISIBLE : View.GONE);
                        }else{
                            checkView.setVisibility(View.GONE);
                            checkView.setSelected(false);
                            actionView.setVisibility(View.VISIBLE);
                            actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                            maskView.setVisibility(View.GONE);
                        }
                    }else{
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setImageResource(R.drawable.icon_mushroom_car_video_player);
                        maskView.setVisibility(View.GONE);
                    }

                    // Each call with a downloaded entity records a play event.
                    reportPlayStats(entity.getName());
                } else {
                    actionView.setImageResource(R.drawable.icon_mushroom_car_video_download);
                    maskView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                GlideImageLoader2.displayThumb(thumbnail, entity);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        /**
         * A CheckBox, so its checked state can mirror the group's expanded flag next to the label.
         */
        CheckBox toggleView;
        CheckBox checkView;
        View divider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.zdc_id_date);
            toggleView = (CheckBox) itemView.findViewById(R.id.zdc_id_action);
            checkView = (CheckBox) itemView.findViewById(R.id.zd_id_local_cb);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    public interface EntityClickListener {

        void onEntityClicked(ImageEntity entity);

    }
}
