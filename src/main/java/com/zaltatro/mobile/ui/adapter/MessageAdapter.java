/*
 * RecyclerView adapter showing plain message strings in list order, one item_channel_message row
 * each. It holds the caller's list by reference, and setMessages swaps it for a new list and
 * redraws everything.
 */
package com.zaltatro.mobile.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

import java.util.List;

/**
 * The messages of a voice channel or car team (NearFleetData's info), oldest first.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /**
     * Kept by reference, not copied; null gives zero rows.
     */
    private List<String> messages;

    public MessageAdapter(List<String> messages) {
        this.messages = messages;
    }

    public void setMessages(List<String> messages) {
        // Every row is rebound because the old and new lists are not compared.
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binds the string at this position, so the row order matches the list order.
        holder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_channel_message);
        }
    }
}
