/*
 * A one-row RecyclerView adapter that shows whether a device is bound. It treats a non-empty SN in
 * UserSettings as bound, checking each time the row is bound. Row clicks are forwarded to the
 * registered listener with a null item and the row position.
 */
package com.zaltatro.mobile.carlife.bind.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;

public class BindingDeviceAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_BIND = 1;

    private OnItemClickListener itemClickListener;

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the view holder sets its own layout
        // parameters.
        if (viewType == VIEW_TYPE_BIND) {
            return new BindingViewHolders.BindStatusViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bind_car_device, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BindingViewHolders.BindStatusViewHolder) {
            // The SN is read again on every bind, so rebinding the row updates its label.
            String sn = UserSettings.getSn();
            boolean isStarted = !TextUtils.isEmpty(sn);
            ((BindingViewHolders.BindStatusViewHolder) holder).setBindStatus(isStarted);
            // The listener is looked up when the click happens, so a listener set after binding
            // still receives clicks; a null listener makes clicks do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClicked(holder, null, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With getItemCount fixed at 1, position 0 is the only row, and it uses the bind layout.
        if (position == 0) {
            return VIEW_TYPE_BIND;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

}
