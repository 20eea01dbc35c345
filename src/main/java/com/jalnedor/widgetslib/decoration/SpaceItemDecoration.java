/*
 * Gives grid items offsets so that every column ends up the same width. The gaps between columns
 * equal horizontalSpace and the outer columns keep edgeSpace. Every row after the first gets
 * verticalSpace on top.
 */
package com.jalnedor.widgetslib.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距（px）：列间距 horizontalSpace，行间距 verticalSpace，左右两侧留白 edgeSpace。
 * 非网格布局按单列处理。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final float horizontalSpace;
    private final float verticalSpace;
    private final float edgeSpace;

    public SpaceItemDecoration(float horizontalSpace, float verticalSpace, float edgeSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position get no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than a grid counts as one column, so each item gets edgeSpace
        // on both sides.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // 每项分到相同的总横向留白，列间距与两侧留白按列位置分配
        float total = 2 * edgeSpace + (spanCount - 1) * horizontalSpace;
        float perItem = total / spanCount;
        // Example: edge 0, spacing 12 and 3 columns give 8 per item. The columns get left/right
        // offsets of 0/8, 4/4 and 8/0, so each gap is 8 + 4 = 12.
        float left = edgeSpace + column * (horizontalSpace - perItem);
        outRect.left = Math.round(left);
        outRect.right = Math.round(perItem - left);
        outRect.top = position >= spanCount ? Math.round(verticalSpace) : 0;
    }
}
