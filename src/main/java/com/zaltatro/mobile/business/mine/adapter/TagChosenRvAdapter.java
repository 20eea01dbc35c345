/*
 * Shows a list of tags as text labels whose selected state mirrors each TagUnit's flag. Label taps
 * go to an optional listener with the holder, the tag and its bound position. setTags refills the
 * backing list in place and redraws all rows.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.api.Injector;
import com.mitador.injector.annotations.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.model.TagUnit;

import java.util.List;

public class TagChosenRvAdapter extends RecyclerView.Adapter<TagChosenRvAdapter.TagViewHolder> {

    private List<TagUnit> tags;
    private OnItemClickListener<TagUnit> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<TagUnit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TagChosenRvAdapter(List<TagUnit> tags) {
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so the parent's layout params
        // apply to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_mine_item_tag_rv, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, final int position) {
        final TagUnit tag = tags.get(position);
        if (tag != null) {
            tagViewHolder.tagText.setText(tag.getTagName());
            // The view's selected state follows the model, so its look changes only after the
            // tag's flag changes and the row is bound again.
            tagViewHolder.tagText.setSelected(tag.isSelected());

            tagViewHolder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(tagViewHolder, tag, position);
                    }
                }
            });
        }
    }

    /**
     * Clears and refills the list given to the constructor rather than replacing it, so whoever
     * holds that list sees the new contents. Both lists must be non-null.
     */
    public void setTags(List<TagUnit> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        @From(R.id.zd_id_tag_rv_tagName)
        TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            Injector.inject(this, itemView);
        }
    }
}
