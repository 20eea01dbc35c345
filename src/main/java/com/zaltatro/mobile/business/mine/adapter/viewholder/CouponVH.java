/*
 * Holds and binds one coupon row from MyCouponData.CouponModel. The package-private fields are
 * filled from their @From ids through Injector.inject in the constructor. bind then sets the name,
 * the split amount, the dates, the threshold and the usage range, colours the row by displayType,
 * and wires the range toggle, the row tap and the swipe menu's delete button. The range's open
 * state is read from the model and written back to it.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.widgetslib.SwipeMenuLayout;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.mine.MyCouponData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

public class CouponVH extends RecyclerView.ViewHolder {

    @From(R.id.zd_id_item_coupon_main)
    SwipeMenuLayout swipeMenuLayout;

    @From(R.id.zd_id_item_coupon_name)
    TextView name;

    @From(R.id.zd_id_item_coupon_price)
    TextView price;

    @From(R.id.zd_id_item_coupon_mark)
    TextView mark;

    @From(R.id.zd_id_item_coupon_time)
    TextView time;

    @From(R.id.zd_id_item_coupon_range)
    TextView threshold;
    @From(R.id.zd_id_item_coupon_condition)
    TextView range;

    @From(R.id.zd_id_item_coupon_condition_click)
    View rangeClick;

    @From(R.id.zd_id_item_coupon_left)
    View viewLeft;

    @From(R.id.zd_id_use_click)
    View useClick;

    @From(R.id.zd_id_coupon_delete)
    View deleteItem;

    /**
     * This field hides ViewHolder's own itemView, so inside this class itemView means the view
     * with id zd_id_item, not necessarily the row root.
     */
    @From(R.id.zd_id_item)
    View itemView;

    public CouponVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }

    public void bind(final MyCouponData.CouponModel model, final int displayType) {
        name.setText(model.getName());
        //末位字符单独显示
        try {
            // The last character goes to mark and the rest to price, so "20Y" gives "20" and "Y".
            // An empty amount makes substring throw and both views show the empty amount. A null
            // amount ends up the same way, because TextView shows null text as empty.
            price.setText(model.getAmount().substring(0, model.getAmount().length() - 1));
            mark.setText(model.getAmount().substring(model.getAmount().length() - 1, model.getAmount().length()));
        } catch (Exception e) {
            price.setText(model.getAmount());
            mark.setText(model.getAmount());
        }
        time.setText(model.getStartDate() + "-" + model.getExpiryDate());
        threshold.setText(model.getThreshold());
        //使用范围
        if (model.getRange() != null && !model.getRange().isEmpty()) {
            // Range entries are joined with a newline between them and none after the last.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < model.getRange().size(); i++) {
                buffer.append(model.getRange().get(i));
                if (i != model.getRange().size() - 1) {
                    buffer.append("\n");
                }
            }
            range.setText(buffer);
        } else {
            range.setText("");
        }

        range.setVisibility(View.GONE);
        swipeMenuLayout.setSwipeEnable(false);
        // displayType 1 uses the orange background and the discount colour, while 3 and 5 both use
        // the gray background and the unused colour. Any other value leaves the previous styling
        // in place.
        if (displayType == 1) {
            viewLeft.setBackgroundResource(R.drawable.mushroom_mine_bkg_coupon_orange);
            price.setTextColor(price.getContext().getResources().getColor(R.color.mushroom_discount_ticket));
            mark.setTextColor(mark.getContext().getResources().getColor(R.color.mushroom_discount_ticket));
            threshold.setTextColor(threshold.getContext().getResources().getColor(R.color.mushroom_discount_ticket));
        }
        else if (displayType == 3) {
            viewLeft.setBackgroundResource(R.drawable.mushroom_mine_bkg_coupon_gray);
            price.setTextColor(price.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
            mark.setTextColor(mark.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
            threshold.setTextColor(threshold.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
        }
        else if (displayType == 5) {
            viewLeft.setBackgroundResource(R.drawable.mushroom_mine_bkg_coupon_gray);
            price.setTextColor(price.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
            mark.setTextColor(mark.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
            threshold.setTextColor(threshold.getContext().getResources().getColor(R.color.mushroom_discount_unused_ticket));
        }

        // Visibility follows the model's expand flag, overriding the GONE set above.
        range.setVisibility(model.isExpand() ? View.VISIBLE : View.GONE);
        rangeClick.setSelected(model.isExpand());
        rangeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag becomes the inverse of the current visibility and is stored on the
                // model, so the state survives rebinding.
                model.setExpand(range.getVisibility() == View.GONE);
                range.setVisibility(model.isExpand() ? View.VISIBLE : View.GONE);
                rangeClick.setSelected(model.isExpand());
            }
        });

        final String link = model.getLink();
        // The use button shows only for displayType 1 with a non-empty link, and INVISIBLE keeps
        // its space so the layout does not shift.
        if (!TextUtils.isEmpty(link) && displayType == 1) {
            useClick.setVisibility(View.VISIBLE);
        } else {
            useClick.setVisibility(View.INVISIBLE);
        }
        // The tap target is the zd_id_item view, and it opens the link whatever the displayType or
        // link value.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeLauncher.launch(BaseApp.getAppContext() , link);
            }
        });

        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.closeMenu();
            }
        });
    }
}
