/*
 * Lays out a three-column RecyclerView grid by setting each item's left and right offsets from its
 * adapter position modulo 3. The first column gets the outer padding on its left and the third on
 * its right. The middle column is shifted right by a gap, and the third pulled back by the same
 * gap. Both sizes are computed lazily on the first item and kept in the fields.
 */
package com.zaltatro.mobile.business.community.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.PhotoSelectorItemVH;

/**
 * Recycler 间距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgePadding = 0;
    private int columnGap = 0;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The sizes are computed only while edgePadding is 0. For example, a 1080-pixel screen
        // gives 360-pixel cells, and an item size of 300 leaves (360 - 300) / 2 = 30 as columnGap.
        if (this.edgePadding == 0) {
            this.edgePadding = view.getResources().getDimensionPixelSize(R.dimen.photo_selector_padding);
            /** 每格宽度减去 item 宽度后剩余空间的一半 */
            this.columnGap = (DisplayUtils.getScreenWidth(view.getContext()) / 3 - PhotoSelectorItemVH.getItemSize(view.getContext())) / 2;
        }
        /** 3 列, 两边留 edgePadding 像素间隙 */
        int mod = parent.getChildAdapterPosition(view) % 3;
        switch (mod) {
            case 0:
                outRect.set(this.edgePadding, 0, 0, 0);
                break;
            case 1:
                outRect.set(this.columnGap, 0, 0, 0);
                break;
            case 2:
                // A negative left offset pulls the third column back by the same gap the middle
                // column was pushed right.
                outRect.set(0 - this.columnGap, 0, this.edgePadding, 0);
                break;
            // Reached for RecyclerView.NO_POSITION, because -1 % 3 is -1 in Java, so such a view
            // gets no offsets.
            default:
                outRect.set(0, 0, 0, 0);
        }
    }
}
