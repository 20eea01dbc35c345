/*
 * Fills GoldVH's reward number text and mask layout from the views found under the given view by
 * the matching ids.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class GoldVH$$ViewInjector {
    public GoldVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.GoldVH target, View view) {
        target.mRewardNum = (android.widget.TextView) view.findViewById(R.id.mushroom_community_reward_num_tv);
        // The mask view must be a RelativeLayout in the layout, or the cast throws.
        target.maskLayout = (android.widget.RelativeLayout) view.findViewById(R.id.mushroom_community_mask_layout);
    }
}
