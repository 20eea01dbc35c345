/*
 * Binds parking-monitor alarm records into swipeable rows for a RecyclerView, on top of
 * LoadMoreAdapter. That base class supplies the items list, the load listener and the footer
 * holder. Each row shows time, address and alarm type. Tapping the row goes to the footer holder's
 * onItemClicked; the swipe-out delete button closes the menu and reports action 0 to the load
 * listener with the item and its position. Every content row uses one view type.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.SwipeMenuLayout;
import com.zaltatro.mobile.base.adapter.LoadMoreAdapter;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.ParkingMonitor;

import java.util.List;

/**
 * 车管 泊车监控
 */
public class ParkingMonitorAdapter extends LoadMoreAdapter<ParkingMonitor> {

    /**
     * Returned for every content row by getContentViewType.
     */
    private static final int ITEM_VIEW_TYPE = 2;

    public ParkingMonitorAdapter(List<ParkingMonitor> items, boolean supportFootView) {
        super(items, supportFootView);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the row XML root are not applied;
        // ItemViewHolder sets width, height and margins itself instead.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parking_monitor, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ParkingMonitor monitor = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.timeText.setText(monitor.getTime());
            itemViewHolder.addressText.setText(monitor.getAddr());
            itemViewHolder.alarmText.setText(monitor.getType());
            // Uses the monitor captured at bind time, and does nothing when there is no footer
            // holder.
            itemViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFooterHolder() != null) {
                        getFooterHolder().onItemClicked(holder, monitor, position);
                    }
                }
            });

            // Unlike the row click, this looks the item up again by the bound position when
            // tapped. It closes the swipe menu before reporting so the row is not left open.
            itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemViewHolder) holder).swipeLayout.closeMenu();
                    if (loadListener != null) {
                        loadListener.onItemAction(0, items.get(position), position);
                    }
                }
            });
        }
    }


    @Override
    protected int getContentViewType(int position) {
        return ITEM_VIEW_TYPE;
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView timeText, addressText, alarmText;

        RelativeLayout contentLayout;

        Button deleteButton;

        SwipeMenuLayout swipeLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.zdc_id_parking_monitor_time);
            addressText = (TextView) itemView.findViewById(R.id.zdc_id_parking_monitor_loc);
            alarmText = (TextView) itemView.findViewById(R.id.zdc_id_parking_monitor_alarm);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_layout);
            // Rows fill the width and wrap their height, with 10dp above and 15dp on each side;
            // dp2px converts these dp values to pixels for the device.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.FILL_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DisplayUtils.dp2px(itemView.getContext(), 10.0F);
            layoutParams.leftMargin = DisplayUtils.dp2px(itemView.getContext(), 15.0F);
            layoutParams.rightMargin = DisplayUtils.dp2px(itemView.getContext(), 15.0F);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
