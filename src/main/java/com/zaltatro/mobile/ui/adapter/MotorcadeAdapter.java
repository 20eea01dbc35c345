/*
 * Lists the user's motorcades in item_motorcade rows on top of BaseListAdapter. Each row shows the
 * name, the command text and an online or offline state, where online means onLineStatus 0.
 * setType hides the command in type 1. setClickMode decides whether the row the user is online in
 * takes taps, and the taps that do pass go through dispatchItemClick.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeBean;

import java.util.List;

/**
 * The user's motorcades: name, command and whether the user is online in it (onLineStatus 0).
 * Type 0 is the list screen's row, type 1 the motorcade page's drop-down row (name and state only).
 * Click mode 2 lets every row be tapped; otherwise the row the user is online in takes no taps.
 */
public class MotorcadeAdapter extends BaseListAdapter<MotorcadeBean.ResultData.MotorcadeData, MotorcadeAdapter.Holder> {

    /**
     * 0 unless set: anything other than 1 shows the command.
     */
    private int type;
    /**
     * 0 unless set: only 2 makes the online row tappable.
     */
    private int clickMode;

    public MotorcadeAdapter(Context context, List<MotorcadeBean.ResultData.MotorcadeData> data) {
        super(context, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_motorcade, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MotorcadeBean.ResultData.MotorcadeData item = data.get(position);
        boolean online = item.onLineStatus == 0;
        holder.name.setText(item.name);
        // The command is formatted into the motorcade_item_command string resource.
        holder.command.setText(context.getString(R.string.motorcade_item_command, item.command));
        holder.command.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        holder.state.setText(online ? R.string.motorcade_item_online : R.string.motorcade_item_offline);
        // The selected state lets the state label's drawables tell online from offline.
        holder.state.setSelected(online);
        // For example, in clickMode 0 an online row takes no taps while offline rows do; in
        // clickMode 2 every row takes taps.
        if (clickMode == 2 || !online) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays correct after rows above it
                    // are removed.
                    dispatchItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            // Both the listener and the clickable flag are cleared because a recycled holder may
            // carry an earlier row's listener. setOnClickListener on a later bind makes the view
            // clickable again.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView command;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_motorcade_name);
            command = itemView.findViewById(R.id.item_motorcade_command);
            state = itemView.findViewById(R.id.item_motorcade_state);
        }
    }
}
