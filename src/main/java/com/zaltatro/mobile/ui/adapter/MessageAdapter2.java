/*
 * RecyclerView adapter for preset reply texts. They are loaded from
 * R.array.succor_default_messages the first time the adapter is attached to a RecyclerView. Each
 * row shows one text, and tapping it passes the adapter, the text and the row's position to the
 * ItemClickListener.
 */
package com.zaltatro.mobile.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.view.ItemClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * 救援沟通的常用语（SuccorChatActivity）: the preset replies from {@code R.array.succor_default_messages};
 * a tap hands the text to the listener.
 */
public class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.Holder> {

    /**
     * Stays null until the first attach, so getItemCount returns 0 before then.
     */
    private List<String> messages;
    private ItemClickListener<String> listener;

    public void setOnItemClickListener(ItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The null check loads the array only once. Later attaches, for example after the
        // RecyclerView is recreated, reuse the same fixed-size list.
        if (messages == null) {
            messages = Arrays.asList(recyclerView.getResources().getStringArray(R.array.succor_default_messages));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_message_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String text = messages.get(position);
        holder.text.setText(text);
        // The listener field is read when the tap happens, so one set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION
                    // (-1) if the row is no longer in the adapter.
                    listener.onItemClick(MessageAdapter2.this, text, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_default_message);
        }
    }
}
