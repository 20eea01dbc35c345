/*
 * Shows selectable tag chips from a TagUnit list; each chip's text and selected state come from
 * its unit. Chip taps are reported to an optional OnItemClickListener with the holder, unit and
 * position. The adapter never changes selection itself, so the click handler must update the
 * TagUnit and refresh before the new state shows.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.model.TagUnit;

import java.util.List;

public class TagRvAdapter extends RecyclerView.Adapter {

    private List<TagUnit> tags;
    private OnItemClickListener<TagUnit> itemClickListener;

    public void setItemClickListener(OnItemClickListener<TagUnit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TagRvAdapter(List<TagUnit> tags) {
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_mine_item_tag_rv, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
        final TagUnit tagUnit = tags.get(position);

        // A null unit leaves the recycled holder showing whatever it was last bound to.
        if (tagUnit != null) {
            tagViewHolder.tagText.setText(tagUnit.getTagName());
            // 相应是否被选中
            tagViewHolder.tagText.setSelected(tagUnit.isSelected());
            tagViewHolder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Passes the holder and position captured at bind time.
                        itemClickListener.onItemClicked(viewHolder, tagUnit, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * Unlike getItemCount, this has no null guard, so the list must be non-null and the position
     * in range.
     */
    public TagUnit getTagUnit(int position) {
        return tags.get(position);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        public TagViewHolder(View itemView) {
            super(itemView);
            // tagText stays null until this call assigns it from the @From id.
            Injector.inject(this, itemView);
        }

        @From(R.id.zd_id_tag_rv_tagName)
        TextView tagText;
    }
}
