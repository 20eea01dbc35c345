/*
 * Grid cell holder that carries a selectedImg view and is made square, with both sides set to the
 * shared cell size.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

/**
 * 单选项点
 */

public class SelectorItemSelectorVH extends PhotoSelectorItemVH {
    @From(R.id.selectedImg)
    public ImageView selectedImg;

    public SelectorItemSelectorVH(View v) {
        super(v);
        Injector.inject(this, v);
        // The first getItemSize call across all selector holders computes the size from the screen
        // width, and later holders reuse the cached value.
        int size = getItemSize(v.getContext());
        // Params are edited in place when present, and otherwise created at size by size.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(size, size);
        else {
            lp.width = size;
            lp.height = size;
        }
        v.setLayoutParams(lp);
    }
}
