/*
 * RecyclerView adapter for chat messages, held in its own list. Messages can be appended in bulk
 * or one at a time, or prepended. Each insert notifies only the affected range, so rows already on
 * screen are not rebound. Every row is a padded TextView, aligned right for the user's own
 * messages and left for everyone else's.
 */
package com.zaltatro.mobile.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.im.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：本人发出的靠右，对方的靠左
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {

    /**
     * Owned by the adapter; it is changed only through the append and prepend methods, which keep
     * the notifications in step.
     */
    private final List<ChatMessage> messages = new ArrayList<>();

    /**
     * The start index is taken before addAll. For example, 5 existing messages plus 3 new ones
     * notify inserts at positions 5 to 7.
     */
    public void appendMessages(List<ChatMessage> list) {
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendMessages(ChatMessage message) {
        messages.add(message);
        // After add, the new message sits at size minus 1.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Index 0 shifts every existing row down by one, which suits older history loaded above the
     * current messages.
     */
    public void prependMessage(ChatMessage message) {
        messages.add(0, message);
        notifyItemInserted(0);
    }

    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type code becomes the view type, but onCreateViewHolder builds the same TextView for
        // every type.
        return messages.get(position).getType().getCode();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp converted to pixels: at density 2 this gives 24px on the sides and 12px at the top
        // and bottom.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return new MessageHolder(textView);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Gravity is set on every bind because recycled holders keep the alignment of the message
        // they last showed.
        holder.textView.setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        holder.textView.setText(message.getText());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        MessageHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
