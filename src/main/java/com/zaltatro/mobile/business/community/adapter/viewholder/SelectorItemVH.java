/*
 * Square grid cell holder that injects selectedImg and then sizes its view to the shared
 * getItemSize value on both sides, exactly as SelectorItemSelectorVH does.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

/**
 * 普通可选项点
 */

public class SelectorItemVH extends PhotoSelectorItemVH {

    @From(R.id.selectedImg)
    public ImageView selectedImg;

    public SelectorItemVH(View v) {
        super(v);
        Injector.inject(this, v);

        int size = getItemSize(v.getContext());
        // Reusing existing params keeps any extra fields set at inflation, and only a view without
        // params gets fresh ones.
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
