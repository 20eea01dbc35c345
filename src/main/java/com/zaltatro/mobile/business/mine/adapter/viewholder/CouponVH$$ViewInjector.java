/*
 * Fills the twelve view fields of a CouponVH by looking each one up by id in the given view.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;

import com.zaltatro.mobile.R;

public class CouponVH$$ViewInjector {

    public CouponVH$$ViewInjector(CouponVH holder, View view) {
        holder.swipeMenuLayout = view.findViewById(R.id.zd_id_item_coupon_main);
        holder.name = view.findViewById(R.id.zd_id_item_coupon_name);
        holder.price = view.findViewById(R.id.zd_id_item_coupon_price);
        holder.mark = view.findViewById(R.id.zd_id_item_coupon_mark);
        holder.time = view.findViewById(R.id.zd_id_item_coupon_time);
        // threshold takes the view with the ..._coupon_range id, and range takes the one with the
        // ..._coupon_condition id.
        holder.threshold = view.findViewById(R.id.zd_id_item_coupon_range);
        holder.range = view.findViewById(R.id.zd_id_item_coupon_condition);
        holder.rangeClick = view.findViewById(R.id.zd_id_item_coupon_condition_click);
        holder.viewLeft = view.findViewById(R.id.zd_id_item_coupon_left);
        holder.useClick = view.findViewById(R.id.zd_id_use_click);
        holder.deleteItem = view.findViewById(R.id.zd_id_coupon_delete);
        // This assigns CouponVH's own itemView field, found by zd_id_item, which hides the
        // ViewHolder's root itemView.
        holder.itemView = view.findViewById(R.id.zd_id_item);
    }
}
