/*
 * RecyclerView adapter for message rows, each with title, content and an unread marker. setData
 * copies the given list into the adapter's own list, and taps pass the adapter, the message and
 * the position to the ItemClickListener.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MessageData;
import com.zaltatro.mobile.ui.view.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表（消息中心、历史消息）
 */
public class MessageAdapter3 extends RecyclerView.Adapter<MessageAdapter3.Holder> {

    private final Context context;
    /**
     * Owned by the adapter; callers never hold this list.
     */
    private final List<MessageData> data = new ArrayList<>();
    private ItemClickListener<MessageData> listener;

    public MessageAdapter3(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries and does not notify, so the caller must refresh the RecyclerView
     * afterwards. null clears the list.
     */
    public void setData(List<MessageData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setOnItemClickListener(ItemClickListener<MessageData> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, not the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_message_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MessageData item = data.get(position);
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        // Shown while isRead is false. It is set on every bind because recycled holders keep the
        // visibility from their earlier message.
        holder.unread.setVisibility(item.isRead ? View.GONE : View.VISIBLE);
        // item is captured at bind time, so a tap reports the message this holder was last bound
        // to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and can be NO_POSITION (-1) for a row that
                    // has been removed.
                    listener.onItemClick(MessageAdapter3.this, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final View unread;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_title);
            content = itemView.findViewById(R.id.tv_message_content);
            unread = itemView.findViewById(R.id.view_message_unread);
        }
    }
}
