/*
 * A RecyclerView that measures to its full content height and stays out of nested scrolling, so a
 * scrolling parent moves it as one block.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在可滚动列表项中的 RecyclerView：按内容全部展开，不自己滚动
 */
public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits, and AT_MOST with it lets
        // the height wrap all items.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
