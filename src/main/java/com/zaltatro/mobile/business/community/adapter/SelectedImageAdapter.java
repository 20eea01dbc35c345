/*
 * Drives a grid of picked images that always begins with three placeholder cells. The images
 * follow, and while fewer than nine are picked, one selector cell comes last.
 * TYPE_EXTRA_PLACEHOLDER serves as both the leading-cell count and the offset between adapter
 * positions and image indices, so position p holds image p - 3. Clicks on selector and image cells
 * go to the ImageSelectCallback. setImages, appendImages, moveItem and removeItem change the held
 * list and notify the RecyclerView, and clear drops both the list and the callback.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.analytics.util.CollectionUtils;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.PlaceHolderItemVH;
import com.zaltatro.mobile.business.community.adapter.viewholder.SelectorItemSelectorVH;
import com.zaltatro.mobile.business.community.adapter.viewholder.SelectorItemVH;
import com.zaltatro.mobile.business.community.callback.ImageSelectCallback;
import com.zaltatro.mobile.business.community.model.SelectedImage;

import java.util.ArrayList;
import java.util.Collections;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    public final static int TYPE_SELECTOR = 1;
    public final static int TYPE_IMAGE = 2;
    public final static int TYPE_EXTRA_PLACEHOLDER = 3;
    /**
     * Shares the value 3 with TYPE_EXTRA_PLACEHOLDER. getItemViewType returns it for positions 0
     * to 2, and those cells get no click handler.
     */
    public final static int TYPE_PLACEHOLDER = 3;
    //上限
    private int maxCount;
    //已选图片
    private ArrayList<SelectedImage> images;
    private ImageSelectCallback listener;

    public SelectedImageAdapter(int maxCount, ArrayList<SelectedImage> images) {
        this.maxCount = maxCount;
        this.images = images;
    }

    public void setListener(ImageSelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLACEHOLDER) {
            View placeHolderItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_publish_selector_place_holder, null);
            return new PlaceHolderItemVH(placeHolderItem, maxCount);
        }
        if (viewType == TYPE_SELECTOR) {
            View selector = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_publish_selector_selector, null);
            return new SelectorItemSelectorVH(selector);
        }
        View selector = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_publish_selector_image, null);
        return new SelectorItemVH(selector);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read once here and captured by the click lambda, so a holder reports the type it was
        // bound with.
        int viewType = getItemViewType(position);
        if (holder instanceof SelectorItemSelectorVH) {
            ((SelectorItemSelectorVH) holder).selectedImg.setImageResource(R.drawable.mushroom_community_ic_msg_title_more);
        } else if (holder instanceof SelectorItemVH) {
            // Image cells show images[position - 3]; for example, position 4 shows the second
            // image.
            GlideHelper.with(((SelectorItemVH) holder).selectedImg.getContext())
                    .load(images.get(position - TYPE_EXTRA_PLACEHOLDER).image.getOriginalPath())
                    .into(((SelectorItemVH) holder).selectedImg);
        }
        if (viewType != TYPE_PLACEHOLDER) {
            // The position is read at click time rather than captured, because moveItem only calls
            // notifyItemMoved and does not rebind, so the position a holder was bound with can be
            // stale after a drag.
            holder.itemView.setOnClickListener(v -> {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION is reported while the holder is being removed or a layout is
                // pending, and in that case the click is dropped.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    handleItemClick(viewType, currentPosition, v);
                }
            });
        }
    }

    /**
     * Does nothing without a callback. The selector passes the whole current list, and an image
     * passes its list index, which is position - 3.
     */
    private void handleItemClick(int viewType, int position, View v) {
        if (listener == null) {
            return;
        }
        if (viewType == TYPE_SELECTOR) {
            listener.onImagesChanged(images);
            return;
        }
        //图片item
        listener.onImageClick(v, images, position - TYPE_EXTRA_PLACEHOLDER);
    }

    /**
     * With nine or more images the count stays at 3 + 9 = 12, so only the first nine images get
     * cells and no selector appears.
     */
    @Override
    public int getItemCount() {
        //空
        if (CollectionUtils.isEmpty(images)) {
            // Three placeholders plus the selector at position 3.
            return 4;
        }
        // 未满九宫格, 加占位, 加一个选择器
        if (images.size() < 9) {
            // For 5 images this gives 3 + 5 + 1 = 9 items, with the selector at position 8.
            return TYPE_EXTRA_PLACEHOLDER + getImageCount() + 1;
        }
        // 满九宫格
        return 3 + 9;
    }

    public int getImageCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        //占位
        if (position < TYPE_EXTRA_PLACEHOLDER) {
            return TYPE_PLACEHOLDER;
        }

        //空状态选择器
        if (CollectionUtils.isEmpty(images)) {
            // Only reached at position 3, since the count is 4 in this state.
            return TYPE_SELECTOR;
        }

        //有图
        // 如果不是满九宫格，且位置在图片index后，则表明它是选择器
        if (getImageCount() < 9 && (position - TYPE_EXTRA_PLACEHOLDER) == getImageCount()) {
            // The slot right after the last image; for example, position 8 when there are 5
            // images.
            return TYPE_SELECTOR;
        }
        //如果是图片
        return TYPE_IMAGE;
    }

    /**
     * Adopts the caller's list by reference and redraws every cell.
     */
    public void setImages(ArrayList<SelectedImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * An empty argument changes nothing. When no list is held, the argument itself is adopted;
     * otherwise its items are added to the held list, which may be a list the caller also holds.
     */
    public void appendImages(ArrayList<SelectedImage> images) {
        if (CollectionUtils.isEmpty(images)) {
            return;
        }
        if (this.images == null) {
            this.images = images;
        } else {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public ArrayList<SelectedImage> getImages() {
        return images;
    }

    /**
     * Takes adapter positions and converts them to image indices. It then walks the item one step
     * at a time with adjacent swaps, so each item in between shifts by one: moving position 4 to 6
     * swaps indices 1 and 2, then 2 and 3. Both positions must point at image cells, because a
     * placeholder or selector position produces an index that Collections.swap rejects.
     */
    public void moveItem(int start, int end) {
        start = (start -= TYPE_EXTRA_PLACEHOLDER);
        end = (end -= TYPE_EXTRA_PLACEHOLDER);
        if (start < end) {
            for (int i = start; i < end; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = start; i > end; i--) {
                Collections.swap(images, i, i - 1);
            }
        }

        // Converts back to adapter positions so that notifyItemMoved gets the same values the
        // caller passed.
        start = start + TYPE_EXTRA_PLACEHOLDER;
        end = end + TYPE_EXTRA_PLACEHOLDER;
        notifyItemMoved(start, end);
    }

    /**
     * Positions on placeholders or the selector fall outside 0 to imageCount - 1 and are ignored.
     */
    public void removeItem(int position) {
        int index = position - TYPE_EXTRA_PLACEHOLDER;
        if (index < 0 || index >= getImageCount()) {
            return;
        }
        images.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place before dropping it, so a list shared with the caller is
     * emptied too. Afterwards getImageCount reports 0.
     */
    public void clear() {
        this.listener = null;
        if (images != null) {
            images.clear();
            images = null;
        }
    }

    /**
     * 判断是否是第一张图片
     */
    public boolean isFirstImagePath(String imagePath) {
        // False for an empty path or when no images are held. Otherwise it compares against the
        // first image's original path, and it is also false when that path is empty.
        if (TextUtils.isEmpty(imagePath) || images == null || images.isEmpty()) {
            return false;
        }
        SelectedImage image = images.get(0);
        if (image != null && image.image != null && !TextUtils.isEmpty(image.image.getOriginalPath())) {
            return imagePath.equals(image.image.getOriginalPath());
        }
        return false;
    }
}
