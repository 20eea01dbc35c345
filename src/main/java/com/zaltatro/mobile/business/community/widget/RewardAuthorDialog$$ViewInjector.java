/*
 * Fills the reward dialog's grid, pay label, balance label and close icon from a given root view.
 * Each lookup is cast to its field's type, using the ids the dialog's @From annotations name.
 */
package com.zaltatro.mobile.business.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

public class RewardAuthorDialog$$ViewInjector {

    public RewardAuthorDialog$$ViewInjector(RewardAuthorDialog target, View sourceView) {
        target.mGoldListRecyclerview = (RecyclerView) sourceView.findViewById(R.id.community_reward_dialog_recycler_view);
        target.mRewardPayTv = (TextView) sourceView.findViewById(R.id.community_reward_pay);
        target.mAccountGoldTv = (TextView) sourceView.findViewById(R.id.community_account_gold);
        target.mCloseImage = (ImageView) sourceView.findViewById(R.id.mushroom_reward_close_image);
    }
}
