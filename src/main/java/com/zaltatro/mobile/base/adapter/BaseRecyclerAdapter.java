/*
 * Generic RecyclerView adapter whose view type doubles as a layout resource ID. onCreateViewHolder
 * inflates the view type as a layout, then asks the subclass for a holder. Binding is delegated to
 * bindItem. The list passed to the constructor is kept and changed in place, so it must be
 * non-null and mutable, and the caller's list changes with it.
 */
package com.zaltatro.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.base.holder.BaseViewHolder;

import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> items;
    public final LayoutInflater inflater;
    public Context context;

    public OnItemClickListener<T> itemListener;
    public OnPositionListener positionListener;

    @Override
    public void onBindViewHolder(BaseViewHolder zdBaseHolder, int position) {
        bindHolder(zdBaseHolder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for its layout params, but attachment is left to RecyclerView
        // (false), as the adapter contract requires.
        return createHolder(inflater.inflate(viewType, parent, false), viewType);
    }

    protected abstract BaseViewHolder createHolder(View itemView, int viewType);

    protected abstract void bindItem(BaseViewHolder holder, int position);

    public void bindHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> list, boolean addMore) {
        if (!addMore) {
            // Clearing empties the caller's original list object, not a copy.
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the shifted rows so the positions they bound stay correct. For example, with 5
        // items, removing index 2 leaves 4, so rows 2 and 3 are refreshed. Removing the last item
        // skips this step.
        if (position != getItems().size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setPositionListener(OnPositionListener listener) {
        this.positionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.itemListener = listener;
    }

    public interface OnPositionListener {
        void onPositionChanged(int currentPosition);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
