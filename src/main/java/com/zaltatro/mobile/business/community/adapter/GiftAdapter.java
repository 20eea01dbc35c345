/*
 * Shows the bag items of one GiftData result as cards, each with an image, two text lines and a
 * price. Rows are read from giftData.getBagMessages() on every count and bind. The count is zero
 * when either the result or its item list is null. The price text gets a unit suffix drawn at half
 * size, chosen by the item's type string.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.GiftVH;
import com.zaltatro.mobile.model.community.GiftDataResult;
import com.zaltatro.mobile.model.community.GiftItemData;

public class GiftAdapter extends RecyclerView.Adapter {

    /**
     * The whole result object. Its item list is fetched on demand rather than copied.
     */
    private GiftDataResult.GiftData giftData;
    private Context context;

    public GiftAdapter(GiftDataResult.GiftData giftData, Context context) {
        this.giftData = giftData;
        this.context = context;
    }

    public GiftVH createGiftVH(ViewGroup parent, int viewType) {
        GiftVH giftVH = new GiftVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_gift_list, parent, false));
        return giftVH;
    }

    public void bindGiftItem(GiftVH holder, int position) {
        GiftItemData gift = this.getGiftItem(position);
        if (gift != null) {
            // Each view is checked separately, so a holder lacking one of them still binds the
            // rest.
            if (holder.mGiftImage != null) {
                // The same background drawable serves as both the placeholder and the error image.
                GlideHelper.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .centerCrop()
                                .error(R.drawable.mushroom_community_gift_pack_item_bg)
                                .dontAnimate()
                                .placeholder(R.drawable.mushroom_community_gift_pack_item_bg))
                        .load(gift.imgUrl)
                        .into(holder.mGiftImage);
            }
            if (holder.mBriefTopTv != null) {
                holder.mBriefTopTv.setText(gift.upContent);
            }

            if (holder.mBriefBottomTv != null) {
                holder.mBriefBottomTv.setText(gift.downContent);
            }

            if (holder.mGoldTv != null) {

                StringBuilder goldBuilder = new StringBuilder();
                SpannableStringBuilder priceSpan = null;
                // Type "1" appends a one-character currency unit and type "2" a two-character coin
                // unit, and the half-size span covers only that suffix. For example, price 30 with
                // type "2" gives a four-character text with the span on indexes 2 to 4. A null
                // type leaves the text untouched. Any other type sets the text from a null
                // priceSpan.
                if(gift.type != null){
                    if(gift.type.equals("1")){
                        goldBuilder.append(gift.price);
                        goldBuilder.append("元");
                        priceSpan = new SpannableStringBuilder(goldBuilder.toString());
                        priceSpan.setSpan(new RelativeSizeSpan(0.5f), priceSpan.length() - 1, priceSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }else if(gift.type.equals("2")){
                        goldBuilder.append(gift.price);
                        goldBuilder.append("金币");
                        priceSpan = new SpannableStringBuilder(goldBuilder.toString());
                        priceSpan.setSpan(new RelativeSizeSpan(0.5f), priceSpan.length() - 2, priceSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    holder.mGoldTv.setText(priceSpan);
                }
            }
        }
    }

    /**
     * Returns null when there is no result. It also returns null when the item list is null or the
     * index is outside it, since those throw and the exception is caught.
     */
    public GiftItemData getGiftItem(int position) {
        if (giftData == null) return null;
        try {
            return giftData.getBagMessages().get(position);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (giftData == null || giftData.getBagMessages() == null) return 0;
        return giftData.getBagMessages().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGiftItem((GiftVH) holder, position);

    }
}
