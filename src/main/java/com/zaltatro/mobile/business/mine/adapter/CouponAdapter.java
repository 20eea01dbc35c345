/*
 * Shows coupon models in a RecyclerView and leaves each row's rendering to CouponVH.bind, with one
 * displayType shared by all rows. updateCoupons replaces the list and the display type together
 * and then refreshes every row, so a caller changing either one should go through it.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.adapter.viewholder.CouponVH;
import com.zaltatro.mobile.model.mine.MyCouponData;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

    private List<MyCouponData.CouponModel> coupons;
    private Context context;
    /**
     * Passed to every bind call; it applies to the whole list, not to single items.
     */
    private int displayType;

    public CouponAdapter(Context context, List<MyCouponData.CouponModel> coupons, int type) {
        this.context = context;
        this.coupons = coupons;
        this.displayType = type;
    }

    @Override
    public CouponVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_mine_item_coupon, null);
        CouponVH couponVH = new CouponVH(view);
        return couponVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CouponVH couponVH = (CouponVH) viewHolder;
        MyCouponData.CouponModel model = coupons.get(position);
        // Null entries are skipped, which leaves the recycled holder's earlier content on screen.
        if (model != null) {
            couponVH.bind(model, displayType);
        }
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    public void updateCoupons(List<MyCouponData.CouponModel> couponList, int type) {
        coupons = couponList;
        displayType = type;
        // A full refresh, with no item-level change animation.
        notifyDataSetChanged();
    }
}
