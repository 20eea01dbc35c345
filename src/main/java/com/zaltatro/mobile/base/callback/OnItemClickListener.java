/*
 * Generic click callback for a RecyclerView item, giving its holder, the item and its position.
 */
package com.zaltatro.mobile.base.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener<T> {
    void onItemClicked(RecyclerView.ViewHolder holder, T item, int position);
}
