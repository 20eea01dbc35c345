/*
 * Binds the head, name, info, care and mogo views of one row, then fixes the row height at 67 dp
 * while leaving the width as the layout set it.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.mitador.ui.views.CircleImageView2;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

/**
 * 粉丝关注 viewholder
 */

public class FansFollowsVH extends RecyclerView.ViewHolder{
    @From(R.id.mushroom_community_fans_follows_head) public CircleImageView2 head;
    @From(R.id.mushroom_community_fans_follows_name) public TextView name;
    @From(R.id.mushroom_community_fans_follows_info) public TextView info;
    @From(R.id.mushroom_community_fans_follows_attention) public AttentionButton care;
    @From(R.id.mushroom_community_fans_follows_mogo_flag) public ImageView mogo;

    public FansFollowsVH(View v) {
        super(v);
        Injector.inject(this, v);
        // Unlike BlockVH, existing params are kept and only their height is changed, so the
        // inflated width and any margins survive.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A view with no params gets a fallback of WRAP_CONTENT (-2) for both sides, and the
        // height is then overwritten.
        if (lp == null)
            lp = new ViewGroup.LayoutParams(-2, -2);
        lp.height = DisplayUtils.dp2px(v.getContext(), 67F);
        v.setLayoutParams(lp);
    }
}
