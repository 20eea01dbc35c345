/*
 * Reports a tapped list item together with its adapter and position.
 */
package com.zaltatro.mobile.ui.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项点击回调
 */
public interface ItemClickListener<T> {

    void onItemClick(RecyclerView.Adapter adapter, T item, int position);
}
