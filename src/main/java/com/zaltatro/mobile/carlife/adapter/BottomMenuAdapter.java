/*
 * Shows a list of menu entries in a RecyclerView, each as a square cell with an icon and a label,
 * and forwards taps to an optional listener. onCreateViewHolder inflates the cell layout.
 * onBindViewHolder sizes the cell to a quarter of the screen width less 20dp and fills it from the
 * item at that position. Taps go through dispatchItemClick to the listener. The listener has to be
 * set before cells are bound, because a click handler is attached only when a listener exists at
 * bind time.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.CarCenterBottomMenuItem;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView icon;
        public TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.bottom_view_item_container);
            icon = itemView.findViewById(R.id.item_img);
            label = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Held by reference, not copied; getItemCount reads its size with no null check.
     */
    private List<CarCenterBottomMenuItem> items;

    private Context context;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BottomMenuAdapter(List<CarCenterBottomMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_center_tab_bottom_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            CarCenterBottomMenuItem item = items.get(position);
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.container.getLayoutParams();
                // Four square items share the screen width minus the side padding.
                layoutParams.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20.0F)) / 4;
                // Height repeats the width formula so each cell is square; for example, a
                // 1080px-wide screen at 3x density gives (1080 - 60) / 4 = 255px per side.
                layoutParams.height = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20.0F)) / 4;
                itemViewHolder.container.setLayoutParams(layoutParams);

                if (listener != null) {
                    // The lambda captures the bind-time position, so if items move without a
                    // rebind the listener receives the old index.
                    itemViewHolder.container.setOnClickListener(v -> dispatchItemClick(position, v));
                }

                if (item != null) {
                    itemViewHolder.icon.setImageResource(item.getIconRes());
                    itemViewHolder.label.setText(item.getName());
                } else {
                    // A null item clears the label text and passes -1 as the icon resource.
                    itemViewHolder.icon.setImageResource(-1);
                    itemViewHolder.label.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dispatchItemClick(int position, View view) {
        listener.onItemClick(position, view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
