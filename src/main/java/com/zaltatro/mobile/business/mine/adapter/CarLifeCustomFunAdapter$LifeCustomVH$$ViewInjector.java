/*
 * Binds the icon and description views of a CarLifeCustomFunAdapter cell, looking each id up under
 * the root and casting it.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;

import com.zaltatro.mobile.R;

public class CarLifeCustomFunAdapter$LifeCustomVH$$ViewInjector {
    public CarLifeCustomFunAdapter$LifeCustomVH$$ViewInjector(final CarLifeCustomFunAdapter.LifeCustomVH target, View root) {
        target.icon = (android.widget.ImageView) root.findViewById(R.id.zd_id_item_custom_icon);
        target.desc = (android.widget.TextView) root.findViewById(R.id.zd_id_item_custom_desc);
    }
}
