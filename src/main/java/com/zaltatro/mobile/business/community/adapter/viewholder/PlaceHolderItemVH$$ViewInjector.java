/*
 * Fills the selectedImg field of a PlaceHolderItemVH with the selectedImg view found under the
 * given view, and an absent id leaves it null.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.mobile.R;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class PlaceHolderItemVH$$ViewInjector {
    public PlaceHolderItemVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.PlaceHolderItemVH target, View view) {
        target.selectedImg = (android.widget.ImageView) view.findViewById(R.id.selectedImg);
    }
}
