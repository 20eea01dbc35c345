/*
 * Shows rescue rights in grid cells, each with a title, a limit text and an image loaded through
 * GlideHelper. Null strings are shown as empty text, so a recycled cell never keeps an earlier
 * right's text. The rights list must be non-null: getItemCount and onBindViewHolder read it
 * without a check.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.widgetslib.CenterTextView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.carbutler.RightData;

import java.util.List;

/**
 * 救援权益适配器
 */
public class RescueRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RightData> rights;

    public RescueRightAdapter(Context context, List<RightData> rights) {
        this.context = context;
        this.rights = rights;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mushroom_car_bulter_item_rescue_gridview, parent, false);
        return new RightViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry skips all binding, so its recycled cell keeps the previous right's content.
        RightData right = rights.get(position);
        if (right != null) {
            RightViewHolder rightViewHolder = (RightViewHolder) holder;
            rightViewHolder.titleView.setText((right.getRightInfo() != null) ? right.getRightInfo() : "");
            rightViewHolder.limitView.setText((right.getRightLimit() != null) ? right.getRightLimit() : "");

            // The placeholder shows while the image loads. DiskCacheStrategy.RESOURCE keeps only
            // the decoded result on disk, not the downloaded source.
            RequestOptions requestOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideHelper.with(context).load(right.getRightImgUrl()).apply(requestOptions).into(rightViewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters, so rights must be set before the list is
        // shown.
        return rights.size();
    }

    /**
     * Looks up the three views once per cell, so binding only sets their content.
     */
    class RightViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CenterTextView limitView;
        public ImageView imageView;

        public RightViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.rescue_right_first_tv);
            limitView = (CenterTextView) itemView.findViewById(R.id.rescue_right_second_tv);
            imageView = (ImageView) itemView.findViewById(R.id.rescue_right_img);
        }
    }
}
