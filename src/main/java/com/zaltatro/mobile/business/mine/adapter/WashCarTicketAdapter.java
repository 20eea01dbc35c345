/*
 * Binds car-wash coupons into RecyclerView rows. Each row shows the item's SKU name, image,
 * formatted validity dates and a status label with a matching action image. The type, image, date
 * and status label views are each null-checked before use. Tapping the status image goes through
 * onUseClick, which opens the item's jump URL and records a tracking event.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.business.mine.adapter.viewholder.WashCarTicketVH;
import com.zaltatro.mobile.model.mine.WashCarItem;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.List;

public class WashCarTicketAdapter extends RecyclerView.Adapter<WashCarTicketVH> {
    private Context context;
    private List<WashCarItem> items;

    public WashCarTicketAdapter(Context context, List<WashCarItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public WashCarTicketVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WashCarTicketVH(LayoutInflater.from(context).inflate(R.layout.mushroom_mine_wash_car_item, null));
    }

    @Override
    public void onBindViewHolder(WashCarTicketVH holder, int position) {
        final WashCarItem model = getItem(position);
        if (model != null) {
            if (holder.mTicketTypeTv != null) {
                holder.mTicketTypeTv.setText(model.getSkuName());
            }
            if (holder.mTicketImage != null) {
                // Animations are turned off for this load, so a recycled row swaps its image
                // without a fade.
                GlideHelper.with(context).applyDefaultRequestOptions(
                        new RequestOptions().dontAnimate())
                        .load(model.getImageUrl())
                        .into(holder.mTicketImage);
            }
            if (holder.mTicketDateTv != null) {
                // Both timestamps go through DeviceUtils.formatDate and are shown as "start -
                // end".
                String startDate = DeviceUtils.formatDate(model.getCouponStartTime());
                String overDate = DeviceUtils.formatDate(model.getCouponExpireTime());
                holder.mTicketDateTv.setText(startDate + " - " + overDate);
            }
            if (holder.mUsedStatusTv != null) {
                // Only statuses 0 and 1 enable the status image, while 2, 10 and 11 disable it,
                // and used and expired share the past-due image. Any other status leaves the label
                // and image as they were.
                if (model.getArticleStatus() == 2) { //已使用
                    holder.mUsedStatusTv.setText(R.string.mushroom_mine_used);
                    holder.mTicketStatusImage.setImageResource(R.drawable.mushroom_mine_wash_car_ticket_past_due);
                    holder.mTicketStatusImage.setEnabled(false);
                } else if (model.getArticleStatus() == 10) {//已过期:article_status返回值：10
                    holder.mUsedStatusTv.setText(R.string.mushroom_mine_past_due);
                    holder.mTicketStatusImage.setImageResource(R.drawable.mushroom_mine_wash_car_ticket_past_due);
                    holder.mTicketStatusImage.setEnabled(false);
                } else if (model.getArticleStatus() == 11) { //待使用
                    holder.mUsedStatusTv.setText(R.string.mushroom_mine_wait_used);
                    holder.mTicketStatusImage.setImageResource(R.drawable.mushroom_mine_wash_car_ticket_wait_use);
                    holder.mTicketStatusImage.setEnabled(false);
                } else if (model.getArticleStatus() == 0 || model.getArticleStatus() == 1) { //未使用
                    holder.mUsedStatusTv.setText(R.string.mushroom_mine_no_used);
                    holder.mTicketStatusImage.setImageResource(R.drawable.mushroom_mine_wash_car_ticket_to_use);
                    holder.mTicketStatusImage.setEnabled(true);
                }
            }
            // The listener is set on every bound row, but a disabled view receives no tap clicks,
            // so statuses 2, 10 and 11 never reach onUseClick from a tap.
            holder.mTicketStatusImage.setOnClickListener(v -> onUseClick(model, v));
        }
    }


    private void onUseClick(WashCarItem data, View v) {
        // A null or empty jump URL makes the tap do nothing, and the tracking event is skipped as
        // well.
        if (!TextUtils.isEmpty(data.getJumpUrl())) {
            SchemeLauncher.launch(context, data.getJumpUrl());
            EventTracker.track("85100009");
        }
    }


    public WashCarItem getItem(int position) {
        // Returns null on a null or empty list and on any lookup failure such as an out-of-range
        // position, and onBindViewHolder then leaves the row unbound.
        if (items == null || items.isEmpty()) {
            return null;
        }
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
