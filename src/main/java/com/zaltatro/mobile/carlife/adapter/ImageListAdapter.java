/*
 * Shows drive photos and videos as thumbnails, with an edit mode that shows selection checks, and
 * starts downloads for videos that are not yet downloaded. bindViewHolder draws each entry and
 * registers its row view in DriveMediaManager.viewsByEntity. DriveMediaManager.download receives
 * that row view, and ImageViewHolder.update redraws a video row when its download state changes.
 * Clicks go to the ImageClickListener in edit mode, for photos and for downloaded videos. Other
 * video clicks start a download unless that entry is already downloading or MAX_DOWNLOADS
 * downloads are running. setEditMode changes only the flag, so rows take the new mode on their
 * next bind.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.widgetslib.RoundProgressBar;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.DriveImageEntity;
import com.zaltatro.mobile.carlife.model.Image;
import com.zaltatro.mobile.carlife.util.DriveMediaManager;
import com.zaltatro.mobile.carlife.util.GlideImageLoader2;
import com.zaltatro.mobile.carlife.util.MediaFileNameParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DriveImageEntity> images;

    /**
     * Read at bind time, in the click handler and in ImageViewHolder.update; changing it does not
     * rebind rows by itself.
     */
    private boolean editMode;
    /**
     * Limit on simultaneous downloads, checked against DriveMediaManager.downloadingEntities
     * before a new one starts and inserted into the limit message.
     */
    private static final int MAX_DOWNLOADS = 3;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder = createImageViewHolder(parent, viewType);
        return viewHolder;
    }

    public ImageListAdapter(Context context, List<DriveImageEntity> images, boolean editMode) {
        this.images = images;
        this.context = context;
        this.editMode = editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private ImageClickListener clickListener;

    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }


    public void bindViewHolder(ImageViewHolder holder, int position) {
        DriveImageEntity entity = images.get(position);
        if (entity != null) {
            // The entity is stored as a view tag so code holding only the row view can tell which
            // entry it shows.
            holder.setImageTag(entity);
            // A recycled holder is registered again under its new entity; entries for earlier
            // entities that used the same view are not removed here.
            DriveMediaManager.viewsByEntity.put(entity, holder.itemView);
            // Loads the compressed image when a URL exists; displayDriveThumb for videos or
            // loadUrl for photos then loads into the same view again.
            if (!TextUtils.isEmpty(entity.getFileCompressedUrl())) {
                GlideHelper.with(context)
                        .load(entity.getFileCompressedUrl())
                        .centerCrop()
                        .placeholder(0)
                        .thumbnail(0.3f).into(holder.thumbnail);
            }
            // The caption is derived from the entity's URL, not from its name.
            holder.nameText.setText(MediaFileNameParser.formatTimeName(entity.getUrl()));
            if (entity.isVideo()) {
                GlideImageLoader2.displayDriveThumb(holder.thumbnail, entity);
                // In edit mode a locally stored video shows the mask only when checked, while a
                // video not stored locally keeps the mask and download icon; the check box is
                // shown and the action icon hidden.
                if (editMode) {
                    if (entity.isLocaled()) {
                        holder.videoMask.setVisibility(entity.isChecked() ? View.VISIBLE : View.GONE);
                        holder.actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_player);
                    } else {
                        holder.videoMask.setVisibility(View.VISIBLE);
                        holder.actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_download);
                    }
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setSelected(entity.isChecked());
                    holder.actionIcon.setVisibility(View.GONE);
                } else {
                    if (entity.isLocaled()) {
                        holder.videoMask.setVisibility(entity.isChecked() ? View.VISIBLE : View.GONE);
                        holder.actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_player);
                    } else {
                        holder.videoMask.setVisibility(View.VISIBLE);
                        holder.actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_download);
                    }
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setSelected(false);
                    holder.actionIcon.setVisibility(View.VISIBLE);
                }

                // A running download hides the action icon and shows the progress ring at the
                // entity's current progress; otherwise the icon is shown and the ring hidden.
                if (entity.isDownloading()) {
                    holder.actionIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(entity.getProgress());
                } else {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                // Photos never show the action icon, mask or progress ring; only the check box
                // depends on edit mode.
                if (editMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setSelected(entity.isChecked());
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setSelected(false);
                }
                holder.actionIcon.setVisibility(View.GONE);
                holder.videoMask.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                GlideImageLoader2.loadUrl(holder.itemView.getContext(), holder.thumbnail, entity.getFileCompressedUrl());
            }

            // A new listener is set on every bind, replacing the one tied to the holder's previous
            // entity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside edit mode, a video that is not downloaded yet starts a download instead of opening.
                    if (editMode || !entity.isVideo() || entity.isDownloaded()) {
                        if (clickListener != null) {
                            clickListener.imageClickListener(entity);
                        }
                    } else {
                        // Check order matters: an entry already downloading only shows a message,
                        // and the count limit applies only to new downloads. With MAX_DOWNLOADS at
                        // 3, a fourth download is refused while three entities are listed in
                        // downloadingEntities; a null collection counts as no downloads.
                        if (entity.isDownloading()) {
                            ToastUtils.show("该视频正在下载中...");
                        } else {
                            if (DriveMediaManager.downloadingEntities != null && DriveMediaManager.downloadingEntities.size() >= MAX_DOWNLOADS) {
                                ToastUtils.show(AppEnvironment.getAppContext().getString(R.string.download_max_count, MAX_DOWNLOADS));
                            } else {
                                ToastUtils.show(R.string.downloading);
                                reportDownloadStart(entity.getName());
                                DriveMediaManager.download(holder.itemView, entity);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the file name as a JSON parameter with the download-start event; a JSON error is
     * printed and the event is skipped.
     */
    private void reportDownloadStart(String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", name);
            EventTracker.trackWithParams("20000042", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same payload under another event id; update calls it each time it redraws a row as
     * downloaded.
     */
    private void reportFileEvent(String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", name);
            EventTracker.trackWithParams("87003102", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<DriveImageEntity> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, although bindViewHolder reads the list without a null
        // check.
        return images == null ? 0 : images.size();
    }

    /**
     * Inner, not static, so update can read the adapter's editMode and call reportFileEvent.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;

        ImageView actionIcon;
        RoundProgressBar progressBar;
        ImageView checkBox;
        View videoMask;

        public ImageViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.zdc_id_image);
            nameText = (TextView) itemView.findViewById(R.id.zdc_tv_video_name);

            actionIcon = (ImageView) itemView.findViewById(R.id.zdc_id_action);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.zdc_id_download_progress_bar);
            checkBox = (ImageView) itemView.findViewById(R.id.zdc_id_check);
            videoMask = itemView.findViewById(R.id.zd_id_video_mask);
            // The holder is the view's plain tag and setImageTag adds the entity under
            // R.id.image_entity, so code holding only the view can reach both.
            itemView.setTag(this);
        }

        public void setImageTag(Image image) {
            itemView.setTag(R.id.image_entity, image);
        }

        /**
         * Redraws a video row after its download state changes; it always hides the progress ring,
         * so calling it while a download still runs removes the ring from view.
         */
        public void update(DriveImageEntity entity) {
            if (entity != null) {
                actionIcon.setVisibility(View.VISIBLE);
                // A downloaded entry gets the player icon; in edit mode the check box replaces it
                // and the mask follows the check state. Each call on a downloaded entry sends a
                // file event.
                if (entity.isDownloaded()) {
                    actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_player);
                    videoMask.setVisibility(View.GONE);
                    if (editMode) {
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setSelected(entity.isChecked());
                        actionIcon.setVisibility(View.GONE);
                        videoMask.setVisibility(entity.isChecked() ? View.VISIBLE : View.GONE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                        checkBox.setSelected(false);
                        actionIcon.setVisibility(View.VISIBLE);
                        actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_player);
                        videoMask.setVisibility(View.GONE);
                    }
                    reportFileEvent(entity.getName());
                } else {
                    // A video that is not downloaded gets the download icon and the mask; the
                    // check box is left as it was.
                    actionIcon.setImageResource(R.drawable.icon_mushroom_car_video_download);
                    videoMask.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                GlideImageLoader2.displayDriveThumb(thumbnail, entity);
            }
        }
    }

    /**
     * Receives clicks on entries that do not start a download.
     */
    public interface ImageClickListener {
        void imageClickListener(DriveImageEntity entity);
    }
}
