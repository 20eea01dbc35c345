/*
 * Feeds a GridView with thumbnail cells for one list of image entities, showing at most the first
 * 60. Each cell shows the short file name and a thumbnail: a video frame for videos, and the URL
 * image otherwise. The selectable flag chooses between a play icon and check-mark-with-mask
 * overlays on checked entities. setItems replaces the list and refreshes the grid.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.Image;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.util.GlideImageLoader2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图库页缩略图数据适配器
 *
 */
public class ThumbnailAdapter extends BaseAdapter {

    private ArrayList<ImageEntity> items;
    private boolean selectable;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ThumbnailAdapter(ArrayList<ImageEntity> items, boolean selectable) {
        this.items = items;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // Capped at 60, e.g. 75 items give 60 cells and the rest are not shown; null items give 0.
        return items == null ? 0 : (items.size() > 60 ? 60 : items.size());
    }

    public Image getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_local_thumb_image, null);
            holder = new ThumbnailViewHolder(this, convertView);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }
        ImageEntity entity = (ImageEntity) getItemAt(position);
        if(null != entity) {
            // In selectable mode the play icon is hidden, and the check mark and mask appear only
            // on checked entities; otherwise only the play icon shows.
            if (selectable) {
                holder.selectView.setVisibility(entity.isChecked() ? View.VISIBLE
                        : View.GONE);
                holder.maskView.setVisibility(entity.isChecked() ? View.VISIBLE : View.GONE);
                holder.playView.setVisibility(View.GONE);
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.VISIBLE);
                holder.maskView.setVisibility(View.GONE);
            }
            holder.nameView.setText(entity.getFileShortName());
            // Videos get a frame thumbnail; other images load from their URL with the parent's
            // context.
            if (entity.isVideo()) {
                GlideImageLoader2.displayVideoThumb(holder.thumbnail, entity);
            } else {
                GlideImageLoader2.loadUrl(parent.getContext(), holder.thumbnail, entity.getUrl());
            }
        }
        return convertView;
    }

    public void setItems(ArrayList<ImageEntity> items) {
        this.items = items;
        // Refreshes at once; passing null empties the grid, because getCount then returns 0.
        notifyDataSetChanged();
    }

    public static class ThumbnailViewHolder {

        ImageView thumbnail;
        TextView nameView;
        ImageView selectView;
        View playView;
        View maskView;
        View rootView;
        /**
         * Held weakly, so the holder alone does not keep the adapter reachable.
         */
        WeakReference<ThumbnailAdapter> adapterRef;

        ThumbnailViewHolder(ThumbnailAdapter adapter, View convertView) {
            thumbnail = (ImageView) convertView.findViewById(R.id.zdc_id_image);
            nameView = (TextView) convertView.findViewById(R.id.zdc_tv_video_name);
            selectView = (ImageView) convertView.findViewById(R.id.zdc_id_image_select);
            // playView and maskView are looked up inside this inner item view rather than in
            // convertView directly.
            View itemView = convertView.findViewById(R.id.zd_id_item_view);
            playView = itemView.findViewById(R.id.zdc_id_play);
            maskView = itemView.findViewById(R.id.zd_id_view_mask);
            itemView.setTag(this);
            adapterRef = new WeakReference<>(adapter);
        }

        /**
         * Reloads the thumbnail from the entity's local file path; anything that is not an
         * ImageEntity is ignored.
         */
        public void update(Image image) {
            if (image instanceof ImageEntity) {
                GlideImageLoader2.loadUrl(AppEnvironment.getAppContext(), thumbnail,
                             ((ImageEntity) image).getFileLocalPath());
            }
        }
    }

}
