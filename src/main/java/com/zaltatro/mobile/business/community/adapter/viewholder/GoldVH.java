/*
 * Holder that exposes a reward number text and a mask layout to whatever binds it. Beyond
 * injecting those two views it does no sizing or logic of its own.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class GoldVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_community_reward_num_tv)
    public TextView mRewardNum;

    @From(R.id.mushroom_community_mask_layout)
    public RelativeLayout maskLayout;
    
    public GoldVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }
}
