/*
 * Binds a list of shop coupons into RecyclerView rows, with one CouponData per row.
 * onCreateViewHolder inflates the item layout. onBindViewHolder fetches the row's coupon through
 * getItem and styles the row by its status code. getItemCount sizes the view from the same list.
 * Each coupon keeps its own expand flag, so the open or closed state of its usage-range text
 * survives scrolling and rebinding, and tapping the use button opens the coupon's link and records
 * a tracking event.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.business.mine.adapter.viewholder.ShopTicketVH;
import com.zaltatro.mobile.model.mine.CouponData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.List;

public class ShopTicketAdapter extends RecyclerView.Adapter<ShopTicketVH> {
    //status:1=未使用,3=已使用,5=已过期
    public final static int STATUS_UNUSED=1;
    public final static int STATUS_USED=3;
    public final static int STATUS_EXPIRED=5;
    //6：表示待使用
    public final static int STATUS_WAIT_USE = 6;


    private Context context;
    /**
     * The caller's list itself is held, not a copy, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<CouponData> coupons;

    public ShopTicketAdapter(Context context, List<CouponData> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public ShopTicketVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied to the row.
        return new ShopTicketVH(LayoutInflater.from(context).inflate(R.layout.mushroom_mine_shop_item,null));
    }

    @Override
    public void onBindViewHolder(ShopTicketVH holder, int position) {
        // getItem returns null for a null or empty list and for a position it cannot look up, and
        // then nothing in the row is bound.
        final CouponData model = getItem(position);
        if (model != null){
            //关键信息
            holder.name.setText(model.getName());
            try {
                // The last character of the amount goes to mark and the rest to price, so "20Y"
                // gives price "20" and mark "Y". A null or empty amount throws, the catch swallows
                // it, and both views keep whatever text they had before.
                holder.price.setText(model.getAmount().substring(0, model.getAmount().length() - 1));
                holder.mark.setText(model.getAmount().substring(model.getAmount().length() - 1, model.getAmount().length()));
            }catch (Exception e){

            }
            //时间
            holder.time.setText(model.getStartDate() + "-" + model.getExpiryDate());
            holder.threshold.setText(model.getThreshold());
            //使用范围
            if (model.getRange() != null && !model.getRange().isEmpty()){
                // Range entries are joined with a newline between them and none after the last, so
                // ["A","B"] becomes "A\nB".
                StringBuffer buffer =new StringBuffer();
                for (int i = 0; i < model.getRange().size(); i++) {
                    buffer.append(model.getRange().get(i));
                    if (i != model.getRange().size() -1 ){
                        buffer.append("\n");
                    }
                }
                holder.range.setText(buffer);
            }else {
                holder.range.setText("");
            }

            holder.range.setVisibility(View.GONE);
            holder.swipeMenuLayout.setSwipeEnable(false);

            // Each status branch sets the backgrounds, the use button, the stamp image and the
            // three text colours, and a status outside the four constants changes none of them.
            if (model.getStatus() == STATUS_UNUSED){ //未使用
                holder.viewLeft.setBackgroundResource(R.drawable.mushroom_mine_no_used_left_bg);
                holder.mRightLayout.setBackgroundResource(R.drawable.mushroom_mine_no_used_right_bg);

                holder.useClick.setVisibility(View.VISIBLE);
                holder.useClick.setEnabled(true);
                holder.useClick.setBackgroundResource(R.drawable.mushroom_mine_shop_nouse_bg);
                holder.useClick.setText(R.string.mushroom_mine_no_used);

                holder.mStatusImage.setVisibility(View.GONE);

                holder.price.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));
                holder.mark.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));
                holder.threshold.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));

            }else if (model.getStatus() == STATUS_USED){ //已使用
                holder.viewLeft.setBackgroundResource(R.drawable.mushroom_mine_used_left_bg);
                holder.mRightLayout.setBackgroundResource(R.drawable.mushroom_mine_used_right_bg);

                holder.useClick.setVisibility(View.INVISIBLE);
                holder.mStatusImage.setVisibility(View.VISIBLE);
                holder.mStatusImage.setBackgroundResource(R.drawable.mushroom_mine_already_used);

                holder.price.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));
                holder.mark.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));
                holder.threshold.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));

            }else if (model.getStatus() == STATUS_EXPIRED){ //已过期
                holder.viewLeft.setBackgroundResource(R.drawable.mushroom_mine_used_left_bg);
                holder.mRightLayout.setBackgroundResource(R.drawable.mushroom_mine_used_right_bg);

                holder.useClick.setVisibility(View.INVISIBLE);
                holder.mStatusImage.setVisibility(View.VISIBLE);
                holder.mStatusImage.setBackgroundResource(R.drawable.mushroom_mine_already_past_due);

                holder.price.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));
                holder.mark.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));
                holder.threshold.setTextColor(context.getResources().getColor(R.color.mushroom_used_ticket));

            } else if (model.getStatus() == STATUS_WAIT_USE){
                holder.useClick.setVisibility(View.VISIBLE);
                holder.useClick.setBackgroundResource(R.drawable.mushroom_mine_shop_wait_bg);
                holder.useClick.setText(R.string.mushroom_mine_wait_used);
                holder.useClick.setEnabled(false);


                holder.viewLeft.setBackgroundResource(R.drawable.mushroom_mine_no_used_left_bg);
                holder.mRightLayout.setBackgroundResource(R.drawable.mushroom_mine_used_right_bg);

                holder.mStatusImage.setVisibility(View.GONE);

                holder.price.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));
                holder.mark.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));
                holder.threshold.setTextColor(context.getResources().getColor(R.color.mushroom_ticket_cash));

            }

            // Visibility comes from the model's flag rather than the GONE set above, so a range
            // the user opened earlier stays open after rebinding.
            holder.range.setVisibility(model.isExpand() ? View.VISIBLE : View.GONE);
            holder.rangeClick.setSelected(model.isExpand());
            holder.rangeClick.setOnClickListener(v -> {
                // The new flag is the inverse of what is on screen, so a hidden range becomes
                // expanded. It is stored on the model first so that later binds of this coupon
                // reuse it.
                model.setExpand(holder.range.getVisibility() == View.GONE);
                holder.range.setVisibility(model.isExpand() ? View.VISIBLE : View.GONE);
                holder.rangeClick.setSelected(model.isExpand());
            });

            holder.useClick.setOnClickListener(v -> {
                // This launches with the application context rather than the adapter's. The button
                // is enabled in the unused state, disabled when pending, and hidden when used or
                // expired.
                SchemeLauncher.launch(BaseApp.getAppContext(), model.getLink());
                EventTracker.track("85100010");
            });

        }

    }


    public CouponData getItem(int position){
        if (coupons == null || coupons.isEmpty()){
            return null;
        }
        // Any failure from the list lookup, such as a negative or too-large position, is turned
        // into null.
        try {
            return coupons.get(position);
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 :coupons.size();
    }
}
