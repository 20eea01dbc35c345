/*
 * Fills the five fields of a FansFollowsVH from views found by the mushroom_community_fans_follows
 * ids under the given view: round head image, name text, info text, care button and mogo flag
 * image. The ids match the @From annotations on FansFollowsVH one for one.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.ui.views.CircleImageView2;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class FansFollowsVH$$ViewInjector {
    /**
     * Each lookup stands alone, so a missing id leaves only its own field null rather than failing
     * here.
     */
    public FansFollowsVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.FansFollowsVH target, View view) {
        target.head = (com.mitador.ui.views.CircleImageView2) view.findViewById(R.id.mushroom_community_fans_follows_head);
        target.name = (android.widget.TextView) view.findViewById(R.id.mushroom_community_fans_follows_name);
        target.info = (android.widget.TextView) view.findViewById(R.id.mushroom_community_fans_follows_info);
        target.care = (com.zaltatro.mobile.business.community.widget.AttentionButton) view.findViewById(R.id.mushroom_community_fans_follows_attention);
        target.mogo = (android.widget.ImageView) view.findViewById(R.id.mushroom_community_fans_follows_mogo_flag);
    }
}
