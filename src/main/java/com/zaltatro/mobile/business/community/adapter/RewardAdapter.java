/*
 * Binds rewards to rows that each show a person's avatar, using one view type. The framework
 * callbacks forward to createRewardViewHolder and bindReward, and bindReward finds its entry
 * through getReward. The list passed to the constructor is held by reference and is the only data
 * source.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.RewardVH;
import com.zaltatro.mobile.model.community.RewardData;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RewardData> rewards;

    public RewardAdapter(Context context, List<RewardData> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    public RewardVH createRewardViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and no parent, so the root's layout attributes
        // from the XML are not resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_community_reward_people_list, null);
        RewardVH rewardVH = new RewardVH(view);
        return rewardVH;
    }

    public void bindReward(RewardVH rewardVH, int position) {
        RewardData reward = getReward(position);
        // A null entry leaves the avatar untouched, so a recycled holder keeps the image from its
        // previous row.
        if (reward != null) {
            // The default avatar shows while loading and when loading fails, and animation is off
            // so a rebound row does not fade in.
            GlideHelper.with(context)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.mushroom_common_default_avatar)
                            .error(R.drawable.mushroom_common_default_avatar)
                            .dontAnimate())
                    .load(reward.headImage)
                    .into(rewardVH.head);
        }
    }

    /**
     * Swallows out-of-range lookups and returns null, and also returns null for a null or empty
     * list.
     */
    public RewardData getReward(int position) {
        RewardData reward = null;
        if (rewards != null && !rewards.isEmpty()) {
            try {
                reward = rewards.get(position);
            } catch (Exception e) {
            }
        }
        return reward;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReward((RewardVH) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return rewards == null ? 0 : rewards.size();
    }
}
