/*
 * Base holder that gives its subclasses one cached side length for three-column grid cells.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;

/**
 * 选点类型图片的VH，自动计算尺寸
 */

public class PhotoSelectorItemVH extends RecyclerView.ViewHolder {
    /**
     * 0 means the size has not been computed yet. Once set, the value is reused even if the screen
     * width changes.
     */
    public static int cachedItemSize;
    public static int getItemSize(Context c) {
        if (cachedItemSize == 0) {
            // 宽度 / 列数减去列间距
            cachedItemSize = (DisplayUtils.getScreenWidth(c) - c.getResources().getDimensionPixelSize(R.dimen.photo_selector_padding) * 2) / 3;
        }
        return cachedItemSize;
    }

    public PhotoSelectorItemVH(View itemView) {
        super(itemView);
    }
}
