/*
 * Shows motorcade members as avatar rows on top of BaseListAdapter. Glide loads each avatar from
 * headUrl. The avatar's selected state follows isSelect, the captain badge shows for type 0, and
 * members with onLineStatus 1 are drawn at 40% opacity. Every row passes taps to
 * dispatchItemClick.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;

import java.util.List;

/**
 * The motorcade page's member avatars: the captain (type 0) is marked, the highlighted member
 * (isSelect) is framed, and offline members (onLineStatus 1) are dimmed.
 */
public class MotorcadeFriendAdapter extends BaseListAdapter<MotorcadeAllOnlineData.ResultBean.DataBean, MotorcadeFriendAdapter.Holder> {

    public MotorcadeFriendAdapter(Context context, List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        super(context, data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_motorcade_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MotorcadeAllOnlineData.ResultBean.DataBean member = data.get(position);
        holder.name.setText(member.name);
        // Glide ties the load to the context, and binding a new URL into the same ImageView
        // replaces any load still pending from its previous row.
        Glide.with(context).load(member.headUrl).into(holder.head);
        // The selected state is reset on every bind, so the frame follows the model's isSelect and
        // not a recycled view.
        holder.head.setSelected(member.isSelect);
        // Only type 0 shows the captain badge; any other type hides it.
        holder.captain.setVisibility(member.type == 0 ? View.VISIBLE : View.GONE);
        // Only onLineStatus 1 dims the row; 0 or any other value draws it fully opaque.
        holder.itemView.setAlpha(member.onLineStatus == 1 ? 0.4F : 1F);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row takes taps, and the position is read at tap time.
                dispatchItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final ImageView captain;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.item_motorcade_friend_head);
            captain = itemView.findViewById(R.id.item_motorcade_friend_captain);
            name = itemView.findViewById(R.id.item_motorcade_friend_name);
        }
    }
}
