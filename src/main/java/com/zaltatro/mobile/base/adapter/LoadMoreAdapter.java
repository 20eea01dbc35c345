/*
 * Adapter that appends one footer row after the data whenever hasMore is true, so the item count
 * is the data size plus one. getItemViewType returns the reserved footer type at the index equal
 * to the data count, and onCreateViewHolder builds a NoMoreViewHolder for it. Content rows go to
 * the subclass hooks. setItems and appendItems turn the footer off when the list is empty or null,
 * while showFooter forces it on. The footer and load listeners are only stored here.
 */
package com.zaltatro.mobile.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.base.callback.ItemActionListener;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.common.R;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    private boolean hasMore = false;
    protected List<T> items;

    protected ItemActionListener<T> loadListener;

    //使用数值最大值独立的作为footer的视图类型
    public static final int FOOTER_VIEW_TYPE = 0x7fffffff;

    public LoadMoreAdapter(List<T> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    public OnItemClickListener<T> getFooterHolder() {
        return footerHolder;
    }

    public void setFooterHolder(OnItemClickListener<T> footerHolder) {
        this.footerHolder = footerHolder;
    }

    private OnItemClickListener<T> footerHolder;

    public void setLoadListener(ItemActionListener<T> loadListener) {
        this.loadListener = loadListener;
    }

    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract int getContentViewType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            // Inflated with no parent, so the XML layout params are dropped; NoMoreViewHolder
            // replaces them itself.
            View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_more, null);
            return new NoMoreViewHolder(loadMoreView);
        }
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and hasMore true, the count is 4 and position 3 is the footer; positions
        // 0–2 go to the subclass.
        if (hasMore && position == getDataCount()) {
            //最后一个索引返回footer的类型
            return FOOTER_VIEW_TYPE;
        }
        return getContentViewType(position);
    }

    public void setItems(List<T> items, boolean hasMore) {
        this.items = items;
        // A call of setItems(emptyList, true) still shows no footer.
        this.hasMore = hasMore && items != null && !items.isEmpty();
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items, boolean hasMore) {
        if (this.items == null) {
            // The first append adopts the passed list object itself rather than copying it.
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        this.hasMore = hasMore && this.items != null && !this.items.isEmpty();
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null && !items.isEmpty()) {
            this.hasMore = false;
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void showFooter() {
        hasMore = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (hasMore ? 1 : 0) + (items == null ? 0 : items.size());
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // The range starts at the removed index and spans the new list size.
        notifyItemRangeChanged(position, items.size());
    }
}
