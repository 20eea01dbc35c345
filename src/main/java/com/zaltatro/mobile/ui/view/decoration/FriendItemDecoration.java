package com.zaltatro.mobile.ui.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;

/**
 * Spacing of the horizontal member avatars: a gap before every avatar but the first.
 */
public class FriendItemDecoration extends RecyclerView.ItemDecoration {

    private static final float GAP_DP = 8F;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = DisplayUtils.dp2px(view.getContext(), GAP_DP);
        }
    }
}
