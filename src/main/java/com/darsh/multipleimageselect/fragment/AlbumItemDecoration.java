/*
 * Adds a 1-pixel gap above and below each album row, so neighbouring rows sit 2 pixels apart, with
 * no side gaps.
 */
package com.darsh.multipleimageselect.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlbumItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 1, 0, 1);
    }
}
