/*
 * RecyclerView adapter for choosing members to remove. It works on the list passed to its
 * constructor, which getData returns. Tapping a row flips that member's isSelect, updates the
 * check box, and calls updateSelectButton so the screen can recount. The selection lives in the
 * model objects, so it survives row recycling and can be read from getData.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeFriendBean;

import java.util.List;

/**
 * 移除车友（RemoveFriendActivity）：members with a check box. The list handed to the constructor is
 * the one shown and edited: setData refills it, and a tick sets the member's isSelect.
 */
public class MotorcadeFriendAdapter2 extends RecyclerView.Adapter<MotorcadeFriendAdapter2.Holder> {

    public interface OnFriendSelectChangeListener {
        void updateSelectButton();
    }

    private final Context context;
    /**
     * Shared with the caller and edited in place by setData and by taps.
     */
    private final List<MotorcadeFriendBean.MotorcadeFriendData> data;
    private OnFriendSelectChangeListener listener;

    public MotorcadeFriendAdapter2(Context context, List<MotorcadeFriendBean.MotorcadeFriendData> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * list must not be getData() itself: clear runs before addAll, so passing the adapter's own
     * list would leave it empty. null clears the list.
     */
    public void setData(List<MotorcadeFriendBean.MotorcadeFriendData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so isSelect values read from it reflect the ticks made so far.
     */
    public List<MotorcadeFriendBean.MotorcadeFriendData> getData() {
        return data;
    }

    public void setOnFriendSelectChangeListener(OnFriendSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_remove_friend_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MotorcadeFriendBean.MotorcadeFriendData friend = data.get(position);
        holder.name.setText(friend.name);
        // The box is set from the model on every bind, so a recycled holder never shows a stale
        // tick.
        holder.check.setChecked(friend.isSelect);
        Glide.with(context).load(friend.headUrl).into(holder.head);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first and the box is set from it, so the two cannot drift
                // apart. For example, false becomes true and the box is checked.
                friend.isSelect = !friend.isSelect;
                holder.check.setChecked(friend.isSelect);
                if (listener != null) {
                    // The listener runs after the model changes, so it sees the new isSelect.
                    listener.updateSelectButton();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_friend_head);
            name = itemView.findViewById(R.id.tv_friend_name);
            check = itemView.findViewById(R.id.cb_friend_select);
        }
    }
}
