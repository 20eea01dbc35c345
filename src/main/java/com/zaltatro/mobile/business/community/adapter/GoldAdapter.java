/*
 * Lists selectable coin amounts. Each row shows the amount with a coin suffix and, when the item's
 * isShowMask flag is set, a visible mask and a highlight text colour. Tapping a row passes the
 * amount and row index to the GoldClickListener. The adapter never changes isShowMask itself, so
 * the highlighted row is whatever the caller writes into the list before refreshing.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.GoldVH;
import com.zaltatro.mobile.model.community.GoldData;

import java.util.List;

public class GoldAdapter extends RecyclerView.Adapter {

    private List<GoldData> golds;
    private GoldClickListener listener;

    public GoldAdapter(List<GoldData> golds, GoldClickListener listener){
        this.golds=golds;
        this.listener=listener;
    }

    public GoldVH createGoldVH(ViewGroup parent, int viewType) {
        GoldVH goldVH = new GoldVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_gold_list, parent, false));

        return goldVH;
    }

    public void bindGoldItem(GoldVH holder, int position) {
        GoldData gold = this.getGold(position);
        if (gold != null) {
            if (holder.mRewardNum != null) {
                holder.mRewardNum.setText(gold.num + "金币");
            }
            if(holder.itemView!=null){
                // The lambda captures this item and its bind-time position.
                holder.itemView.setOnClickListener(view -> onGoldClick(gold,position,view));
            }
            if (holder.maskLayout != null){
                // Both branches set the mask visibility and the text colour, so a recycled row
                // never keeps the previous row's look.
                if(gold.isShowMask){
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.mRewardNum.setTextColor(holder.mRewardNum.getContext().getResources().getColor(R.color.reward_gold_item_select_tv));
                }else{
                    holder.maskLayout.setVisibility(View.GONE);
                    holder.mRewardNum.setTextColor(holder.mRewardNum.getContext().getResources().getColor(R.color.reward_gold_item));
                }
            }
        }
    }

    private void onGoldClick(GoldData gold,int position,View view){
        // Reports the item's amount as the listener's long value, together with the row index.
        listener.onGoldSelected(gold.num,position);
    }


    /**
     * Returns null for a null or empty list and for an index outside it.
     */
    public GoldData getGold(int position) {
        if (golds == null || golds.isEmpty()) return null;
        try {
            return golds.get(position);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (golds == null) return 0;
        return golds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoldVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoldItem((GoldVH) holder, position);
    }

    public interface GoldClickListener {
        void onGoldSelected(long gold,int position);
    }

}
