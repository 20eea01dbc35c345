/*
 * Base list adapter for the VIP lists. Subclasses build or reuse a view holder for each row, and
 * getView returns that holder's item view. Each holder stores itself as its view's tag, which is
 * how subclasses recover it from a recycled convertView. The list is held by reference and may be
 * null, in which case the count is zero.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitador.injector.api.Injector;

import java.util.List;

public abstract class VipBaseAdapter<T, VH extends VipBaseAdapter.ViewHolder> extends BaseAdapter {

    public abstract static class ViewHolder {
        private final View itemView;

        /**
         * Tagging the view with its holder lets subclasses cast convertView.getTag() back to their
         * holder type when a row is recycled.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
            Injector.inject(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }
    }

    protected List<T> items;

    public VipBaseAdapter(List<T> items) {
        this.items = items;
    }

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Requires a non-null list and a position below getCount.
     */
    @Override public T getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    protected abstract VH createViewHolder(
        View convertView, LayoutInflater inflater, Context context, int position
    );

    /**
     * Whether a view is reused is decided in createViewHolder; getView passes convertView through
     * and returns the item view that the holder carries.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        VH holder = createViewHolder(
            convertView, LayoutInflater.from(parent.getContext()), parent.getContext(), position
        );
        return holder.getItemView();
    }

    public void setItems(List<T> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place before dropping the reference, so any caller still holding that
     * list object also sees it empty. Afterwards getCount returns 0.
     */
    public void clear() {
        if (items != null) items.clear();
        items = null;
    }
}
