/*
 * RecyclerView adapter for fuel stations kept in its own list. Each row shows the name, then the
 * formatted distance and the address separated by a bar. A row tap goes to the ItemClickListener,
 * while the navigate and call icons go to the OilDetailActionController. Both are read at tap time
 * and do nothing while unset.
 */
package com.zaltatro.mobile.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站列表：名称、距离与地址，导航与电话按钮交给详情操作（没有设置时不响应）
 */
public class OilStationAdapter extends RecyclerView.Adapter<OilStationAdapter.Holder> {

    /**
     * Owned by the adapter; getData exposes it directly.
     */
    private final List<OilStationData> data = new ArrayList<>();
    private ItemClickListener<OilStationData> listener;
    private OilDetailActionController actionController;

    /**
     * Returns the live list, not a copy, so edits to it change what is shown once the adapter is
     * notified.
     */
    public List<OilStationData> getData() {
        return data;
    }

    /**
     * The identity check lets callers pass getData() back to refresh without clearing it first;
     * null empties the list.
     */
    public void setData(List<OilStationData> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<OilStationData> listener) {
        this.listener = listener;
    }

    public void setDetailActionController(OilDetailActionController actionController) {
        this.actionController = actionController;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oil_station, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final OilStationData item = data.get(position);
        holder.name.setText(item.getMerchantsName());
        // For example, the row reads as the formatted distance, then " | ", then the address.
        holder.address.setText(String.format("%s | %s", DistanceFormatter.format(item.getCalculateDistance()), item.getAddress()));
        // A null or empty phone hides the call icon. It is set on every bind so recycled rows do
        // not keep it.
        holder.call.setVisibility(item.getMerchantsPhone() == null || item.getMerchantsPhone().isEmpty() ? View.GONE : View.VISIBLE);
        // item is captured at bind time, while the position is read when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(OilStationAdapter.this, item, holder.getAdapterPosition());
                }
            }
        });
        // The controller is read at tap time, so one set after binding still works.
        holder.navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionController != null) {
                    actionController.navigate(item);
                }
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden call icon cannot be tapped, so this runs only for stations that have a
                // phone number.
                if (actionController != null) {
                    actionController.call(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ImageView navi;
        final ImageView call;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            address = itemView.findViewById(R.id.txt_address);
            navi = itemView.findViewById(R.id.iv_navi);
            call = itemView.findViewById(R.id.iv_call);
        }
    }
}
