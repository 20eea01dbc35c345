/*
 * Gives grid cells a right and bottom gap of equal size, leaving out the right gap for the last
 * column in each row.
 */
package com.zaltatro.mobile.utils.image;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;

/**
 * 单元格互相有间隙的网格布局的分割线
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public GridSpacingDecoration(Context context, int spacing, int spanCount) {
        // Spacing is passed in dp and stored in pixels.
        this.spacing = DisplayUtils.dp2px(context, spacing);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildLayoutPosition(view);
        // Example with spanCount 3: positions 2, 5 and 8 end their rows and get only the bottom
        // gap. spanCount must not be 0, because the modulo would throw.
        if (pos % spanCount == spanCount - 1) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, spacing);
        }
    }
}
