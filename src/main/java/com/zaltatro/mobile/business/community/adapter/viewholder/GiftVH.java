/*
 * Holder for a gift item with two brief texts, a gold text and a gift image. It only binds these
 * views and keeps whatever layout params the view was inflated with.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class GiftVH extends RecyclerView.ViewHolder {
    @From(R.id.mushroom_brief_top)
    public TextView mBriefTopTv;
    @From(R.id.mushroom_brief_bottom)
    public TextView mBriefBottomTv;
    @From(R.id.mushroom_gold_tv)
    public TextView mGoldTv;
    @From(R.id.mushroom_community_gift_image)
    public ImageView mGiftImage;

    public GiftVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }
}
