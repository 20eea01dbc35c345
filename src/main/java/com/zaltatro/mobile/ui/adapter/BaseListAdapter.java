/*
 * Base RecyclerView adapter that shows the list passed to its constructor and never copies it.
 * setData and removeItem change that same list, so a screen keeping a reference always sees what
 * is on screen. Subclasses bind rows and call dispatchItemClick with the row's position to reach
 * the single OnItemClickListener. getItemCount is the list's size.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the list handed to its constructor: setData refills that same list, so a
 * screen that keeps the list reads what is shown. A row tap reaches the OnItemClickListener with
 * the row's position.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected final Context context;
    /**
     * Shared with the caller; it must not be null, because setData and getItemCount use it
     * directly.
     */
    protected final List<T> data;
    private OnItemClickListener listener;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The identity check matters: clearing the adapter's own list before addAll would empty it.
     * Passing that list back therefore only refreshes the view, and null leaves it empty.
     */
    public void setData(List<T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws from List.remove before any notify happens.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Taps before a listener is set, or after it is set to null, are dropped.
     */
    protected void dispatchItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
