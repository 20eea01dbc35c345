/*
 * Sets RewardVH's head image from the mushroom_community_reward_head view under the given view,
 * leaving it null if the id is absent.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.mobile.R;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class RewardVH$$ViewInjector {
    public RewardVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.RewardVH target, View view) {
        target.head = (android.widget.ImageView) view.findViewById(R.id.mushroom_community_reward_head);
    }
}
