/*
 * Holds a view to place in the overlay with its margins and optional RelativeLayout params;
 * GuideTip's addPositionedView reads leftMargin and topMargin, where Integer.MAX_VALUE centres on
 * that axis.
 */
package com.jalnedor.widgetslib.guideTip.a;

import android.view.View;
import android.widget.RelativeLayout;

public class ImageItem {
    public View view;
    public int resId = -1;//图片资源id
    /**
     * The Integer.MAX_VALUE default centres the view horizontally.
     */
    public int leftMargin = Integer.MAX_VALUE;//正数，为左边距；负数，为右边距
    public int topMargin = Integer.MAX_VALUE;//正数，为上边距；负数，为下边距
    /**
     * When left null, addPositionedView creates WRAP_CONTENT params instead.
     */
    public RelativeLayout.LayoutParams layoutParams;

    public ImageItem(int resId, int leftMargin, int topMargin){
        this.resId = resId;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public ImageItem(View view, int leftMargin, int topMargin){
        this.view = view;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }
    public ImageItem(View view, int leftMargin, int topMargin, RelativeLayout.LayoutParams layoutParams){
        this.view = view;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.layoutParams = layoutParams;
    }
}
