/*
 * Copies child views out of a shop ticket row into the public fields of a ShopTicketVH. Each view
 * is looked up by resource id with findViewById and cast to the field's type. An id missing from
 * the row leaves its field null. The id-to-field pairs match the @From annotations on
 * ShopTicketVH, which includes threshold taking the view whose id ends in range and range taking
 * the one ending in condition.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class ShopTicketVH$$ViewInjector {
    public ShopTicketVH$$ViewInjector(com.zaltatro.mobile.business.mine.adapter.viewholder.ShopTicketVH target, View view) {
        target.swipeMenuLayout = (com.jalnedor.widgetslib.SwipeMenuLayout)view.findViewById(R.id.zd_id_item_coupon_main);
        target.name = (TextView)view.findViewById(R.id.zd_id_item_coupon_name);
        target.price = (TextView)view.findViewById(R.id.zd_id_item_coupon_price);
        target.mark = (TextView)view.findViewById(R.id.zd_id_item_coupon_mark);
        target.time = (TextView)view.findViewById(R.id.zd_id_item_coupon_time);
        target.threshold = (TextView)view.findViewById(R.id.zd_id_item_coupon_range);
        target.range = (TextView)view.findViewById(R.id.zd_id_item_coupon_condition);
        target.rangeClick = view.findViewById(R.id.zd_id_item_coupon_condition_click);
        target.viewLeft = view.findViewById(R.id.zd_id_item_coupon_left);
        target.useClick = (TextView)view.findViewById(R.id.zd_id_use_click);
        // Assigns ShopTicketVH's own itemView field, which hides the final itemView of
        // RecyclerView.ViewHolder; that inherited field keeps the row root given to the
        // constructor.
        target.itemView = view.findViewById(R.id.zd_id_item);
        target.mRightLayout = (LinearLayout)view.findViewById(R.id.mushroom_coupon_right_bg);
        target.mStatusImage = (ImageView)view.findViewById(R.id.mushroom_status_image);
    }
}
