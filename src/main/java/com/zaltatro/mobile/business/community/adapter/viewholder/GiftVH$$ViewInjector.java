/*
 * Fills the four views of a GiftVH by the ids its @From annotations name: top and bottom brief
 * text, gold text and gift image.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class GiftVH$$ViewInjector {
    /**
     * Lookups are independent, so an id missing from the layout leaves only that field null.
     */
    public GiftVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.GiftVH target, View view) {
        target.mBriefTopTv = (android.widget.TextView) view.findViewById(R.id.mushroom_brief_top);
        target.mBriefBottomTv = (android.widget.TextView) view.findViewById(R.id.mushroom_brief_bottom);
        target.mGoldTv = (android.widget.TextView) view.findViewById(R.id.mushroom_gold_tv);
        target.mGiftImage = (android.widget.ImageView) view.findViewById(R.id.mushroom_community_gift_image);
    }
}
