/*
 * Tells a listener when a RecyclerView stops scrolling at its bottom edge. setOnBottomListener
 * stores the listener and registers a scroll listener. Each time scrolling settles at the bottom,
 * that listener calls onBottom while loading more is enabled, or onNotBottom while it is disabled.
 * Every call to setOnBottomListener adds another scroll listener to the view.
 */
package com.zaltatro.mobile.utils;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerBottomWatcher {

    public interface OnBottomListener {
        void onBottom();
        void onNotBottom();
    }

    private boolean loadMoreEnabled = true;
    private RecyclerView recyclerView;
    private OnBottomListener listener;

    public RecyclerBottomWatcher(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnBottomListener(OnBottomListener listener) {
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state is checked, so a callback fires once per stop rather than on
                // every scroll frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                if (!isAtBottom(RecyclerBottomWatcher.this.recyclerView)) {
                    return;
                }

                if (loadMoreEnabled && RecyclerBottomWatcher.this.listener != null) {
                    RecyclerBottomWatcher.this.listener.onBottom();
                } else if (RecyclerBottomWatcher.this.listener != null){
                    RecyclerBottomWatcher.this.listener.onNotBottom();
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        // The view is at the bottom when the visible extent plus the offset reaches the total
        // range. For example, extent 800 plus offset 1200 against range 2000 gives 2000 >= 2000,
        // which is true.
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
    }
}
