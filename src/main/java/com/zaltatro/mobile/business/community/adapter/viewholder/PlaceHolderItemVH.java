/*
 * Grid cell holder whose width is the shared cell size from getItemSize but whose height is the
 * caller's h, so it need not be square.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

/**
 * "占位" 单选项点
 */

public class PlaceHolderItemVH extends PhotoSelectorItemVH{
    @From(R.id.selectedImg)
    public ImageView selectedImg;

    public PlaceHolderItemVH(View v, int h) {
        super(v);
        Injector.inject(this, v);
        int size = getItemSize(v.getContext());
        // Existing params are edited in place and set again, while a view without params gets new
        // ones of the same size.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(size, h);
        else {
            lp.width = size;
            lp.height = h;
        }
        v.setLayoutParams(lp);
    }
}
