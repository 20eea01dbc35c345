/*
 * Holder with a single head image for a reward row. It only injects that view and keeps whatever
 * layout params the view was inflated with.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class RewardVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_community_reward_head)
    public ImageView head;

    public RewardVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }
}
