/*
 * Shows the images of one article as a nested list. Each row loads one image URL, passed through
 * DeviceUtils.formatImageUrl, into a corner-rounded image view. Taps go to the shared
 * ArticleAdapter.OnImageClickListener together with the article's position in the outer list. The
 * adapter keeps the list it is given, and setImages refills that same list in place, swaps the
 * listener and parent position, then redraws every row.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.widgetslib.FourCornerRoundImageView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.community.ArticleData;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.ArrayList;

public class ArticleImageAdapter extends RecyclerView.Adapter  {

    /**
     * Held by reference. setImages clears and refills this list instead of replacing it, so the
     * list handed to the constructor must be mutable.
     */
    private ArrayList<ArticleData.ArticleImageBean> images;
    /**
     * Index of the owning article in the outer list, passed back on each image tap so the receiver
     * knows which article the image belongs to.
     */
    private int parentPosition = 0;
    private ArticleAdapter.OnImageClickListener listener;
    private Context context;

    public ArticleImageAdapter(ArrayList<ArticleData.ArticleImageBean> images, Context context, ArticleAdapter.OnImageClickListener listener, int parentPosition) {
        this.images = images;
        this.context = context;
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    public ArticleImageViewHolder createImageVH(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_more_image_inner_view, parent, false);
        return new ArticleImageViewHolder(view);
    }

    public void bindImageItem(final ArticleImageViewHolder holder, final int position) {
        final ArticleData.ArticleImageBean image = images.get(position);
        // Only the first and last rows get rounded corners, the first one pair and the last the
        // other pair. Middle rows are reset to square because a recycled holder may still carry
        // corners from an earlier position. With a single image both inner branches run, the
        // position-0 call first and the last-position call second.
        if (position == 0 || position == images.size() - 1) {
            if (position == 0) {
                holder.image.setRoundCorners(true, true, false, false);
            }
            if (position == images.size() - 1) {
                holder.image.setRoundCorners(false, false, true, true);
            }
        } else {
            holder.image.setRoundCorners(false, false, false, false);
        }

        // Shows a placeholder banner while loading, skips the fade animation and caches the
        // decoded resource on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.widgets_banner_default_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        GlideHelper.with(context)
                .applyDefaultRequestOptions(options)
                .load(DeviceUtils.formatImageUrl(image.getImageUrl()))
                .into(holder.image);
        if (listener != null) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was bound, so it is this
                    // image's index within the article.
                    listener.onImageCLick(parentPosition, view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageVH(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageItem((ArticleImageViewHolder)holder,position);
    }

    public void setImages(ArrayList<ArticleData.ArticleImageBean> images, ArticleAdapter.OnImageClickListener listener, int parentPosition) {
        this.images.clear();
        this.images.addAll(images);
        this.parentPosition = parentPosition;
        this.listener = listener;
        this.notifyDataSetChanged();
    }

    public class ArticleImageViewHolder extends RecyclerView.ViewHolder {

        private FourCornerRoundImageView image;

        public ArticleImageViewHolder(View itemView) {
            super(itemView);

            image = (FourCornerRoundImageView) itemView.findViewById(R.id.item_community_dynamic_inner_image);
        }
    }
}
