/*
 * Holds the views of one shop ticket row so a RecyclerView adapter can fill them without repeated
 * lookups. Each field names its view by resource id in @From. The constructor stores the row in
 * the superclass first, then passes it to Injector.inject to fill those fields.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.widgetslib.SwipeMenuLayout;
import com.zaltatro.mobile.R;

public class ShopTicketVH extends RecyclerView.ViewHolder {
    /**
     * Hides ViewHolder's itemView: code reading itemView through a ShopTicketVH reference gets
     * this field, the child with id zd_id_item, not the row root passed to the constructor.
     */
    @From(R.id.zd_id_item) public View itemView;
    @From(R.id.zd_id_item_coupon_main) public SwipeMenuLayout swipeMenuLayout;
    @From(R.id.zd_id_item_coupon_name) public TextView name;
    @From(R.id.zd_id_item_coupon_price) public TextView price;
    @From(R.id.zd_id_item_coupon_mark) public TextView mark;
    @From(R.id.zd_id_item_coupon_time) public TextView time;
    @From(R.id.zd_id_item_coupon_range) public TextView threshold;
    @From(R.id.zd_id_item_coupon_condition) public TextView range;
    //条件按钮
    @From(R.id.zd_id_item_coupon_condition_click) public View rangeClick;
    @From(R.id.zd_id_item_coupon_left) public View viewLeft;
    @From(R.id.mushroom_coupon_right_bg) public LinearLayout mRightLayout;
    @From(R.id.zd_id_use_click) public TextView useClick;
    @From(R.id.mushroom_status_image) public ImageView mStatusImage;

    public ShopTicketVH(View itemView) {
        super(itemView);
        // Runs after super so the row is already stored when the fields are filled from it.
        Injector.inject(this, itemView);
    }
}
