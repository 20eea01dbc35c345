/*
 * Shows message channels as rows. Each row has an icon, a channel name, an optional title line, a
 * dot shown when isHas() is true and a bottom divider. Row taps go to an OnItemClickListener. The
 * list comes from setMessages and is read directly while binding and again on each tap. The holder
 * Vh gets its views from Injector.inject, using fields annotated with @From.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.business.community.constants.MessageType;
import com.zaltatro.mobile.business.community.model.MessageData;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {

    private List<MessageData> messages;

    public List<MessageData> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageData> messages) {
        // Only swaps the reference; rows are not redrawn until one of the adapter's notify methods
        // is called.
        this.messages = messages;
    }

    private Context context;

    public MessageListAdapter(Context ctx) {
        this.context = ctx;
    }

    private OnItemClickListener<MessageData> itemClickListener;

    public OnItemClickListener<MessageData> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener<MessageData> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so no parent supplies layout parameters for it.
        return new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_message_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The instanceof check only guards the casts, since onCreateViewHolder always builds a Vh.
        if (holder instanceof Vh) {
            // The last row hides its bottom divider and all other rows show it; with 4 messages,
            // only position 3 hides it. Both cases are set because holders are recycled.
            MessageData data = messages.get(position);
            /**
             * 处理列表上最后一行的分割线
             */
            if (position == (getItemCount() - 1)) {
                ((Vh) holder).botLine.setVisibility(View.GONE);
            } else {
                ((Vh) holder).botLine.setVisibility(View.VISIBLE);
            }

            /**
             * 以下代码将频道名和图片都设置
             *
             */

            MessageType type = MessageType.getByPosition(data.getChannel());
            // A channel that MessageType.getByPosition does not map falls back to a fixed default
            // icon.
            if (type != null) {
                ((Vh) holder).imageView.setImageResource(type.getResId());

            } else {
                ((Vh) holder).imageView.setImageResource(R.drawable.mushroom_community_icon_msg_world);
            }
            ((Vh) holder).txtTitle.setText(data.getChannelName());

            // An empty or null title hides the content line instead of leaving an empty line in
            // the row.
            if (!TextUtils.isEmpty(data.getTitle())) {
                ((Vh) holder).txtContent.setVisibility(View.VISIBLE);
                ((Vh) holder).txtContent.setText(data.getTitle());

            } else {
                ((Vh) holder).txtContent.setVisibility(View.GONE);
            }
            ((Vh) holder).ivDot.setVisibility((messages.get(position).isHas()) ? View.VISIBLE : View.GONE);

            //item 的点击监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the item are both looked up at tap time, using the position
                    // captured at bind. A listener set later still gets taps, and a list swapped
                    // without rebinding reports whatever item now sits at that index.
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClicked(holder, messages.get(position), position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }


    static class Vh extends RecyclerView.ViewHolder {

        @From(R.id.iv)
        ImageView imageView;

        @From(R.id.txt_title)
        TextView txtTitle;

        @From(R.id.txt_content)
        TextView txtContent;

        @From(R.id.iv_dot)
        ImageView ivDot;

        //底部分割线
        @From(R.id.zdc_id_msg_center_line)
        View botLine;

        Vh(View itemView) {
            super(itemView);

            Injector.inject(this, itemView);
        }
    }


}
