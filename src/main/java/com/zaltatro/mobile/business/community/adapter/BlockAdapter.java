/*
 * Shows a list of BlockListData.Block rows, each with a name and a follow toggle, and forwards row
 * taps and toggle taps to a BlockActionListener. onBindViewHolder gets the block through getBlock,
 * which returns null rather than throwing for a bad position. bindBlock then fills whichever
 * holder views exist. setBlocks either replaces the list or appends to it, and then redraws every
 * row.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.BlockVH;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.community.BlockListData;

import java.util.ArrayList;
import java.util.List;

public class BlockAdapter extends RecyclerView.Adapter {
    private List<BlockListData.Block> blocks;

    public BlockAdapter(List<BlockListData.Block> blocks, BlockActionListener l) {
        this.blocks = blocks;
        this.listener = l;
    }

    private BlockActionListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBlockHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBlockHolder is the only place holders are made, and it only
        // builds BlockVH.
        bindBlock((BlockVH)holder, position);
    }

    public BlockVH createBlockHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so a containing layout does not supply parameters
        // for the row's root.
        return new BlockVH(View.inflate(parent.getContext(), R.layout.mushroom_community_item_block, null));
    }

    public void bindBlock(BlockVH holder, int position) {
        BlockListData.Block block = getBlock(position);
        if(block != null) {
            if(holder.name != null) {
                holder.name.setText(block.labelName);
            }

            if(holder.care != null) {
                // The block is kept as the button's tag, and every button field is reset on each
                // bind, because RecyclerView reuses holders and a recycled button would otherwise
                // keep an earlier row's loading, selection or text.
                holder.care.setTag(block);
                holder.care.setLoading(false);
                // The button is selected when the block is not yet followed, and its label
                // switches between the followed and follow strings according to isAttention.
                holder.care.setSelected(!block.isAttention);
                holder.care.setText(block.isAttention? "已关注" : "关注");
                // The lambda captures this bind's block, so a tap reports the block the row was
                // bound with.
                holder.care.setOnClickListener(v -> onCareClicked(block, holder, v));
            }

            if(holder.itemView != null) {
                holder.itemView.setOnClickListener(v -> onBlockClicked(block, v));
            }
        }
    }

    private void onCareClicked(BlockListData.Block block, BlockVH holder, View view) {
        if(listener != null) {
            listener.onAttentionClicked(block, holder.care);
        }
    }

    private void onBlockClicked(BlockListData.Block block, View view) {
        if(listener != null) {
            listener.onBlockClicked(block);
        }
    }

    /**
     * Returns null for a null or empty list and, through the catch, for any position outside the
     * list; bindBlock then leaves the holder untouched.
     */
    public BlockListData.Block getBlock(int position) {
        if(blocks != null && !blocks.isEmpty()) {
            try {
                return blocks.get(position);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return blocks == null ? 0 : blocks.size();
    }

    /**
     * @param blocks 列表数据
     * @param append 是否追加方式。
     */
    public void setBlocks(List<BlockListData.Block> blocks, boolean append) {
        if(!append) {
            // Without append, the adapter keeps the given reference itself, which may be null;
            // getItemCount then reports zero.
            this.blocks = blocks;
        } else {
            if(this.blocks == null) {
                this.blocks = new ArrayList<>();
            }

            if(blocks != null && !blocks.isEmpty()) {
                // Appends into the current list object, which may be the same list given to the
                // constructor or to an earlier setBlocks call, so that list grows too.
                this.blocks.addAll(blocks);
            }
        }

        // Every row is redrawn, even when rows were only appended.
        notifyDataSetChanged();
    }

//=======================自定义监听器===========================================================

    public interface BlockActionListener {
        /**
         * 内容块被点击
         * @param block
         */
        void onBlockClicked(BlockListData.Block block);

        /**
         * 关注按钮被点击
         * @param block
         * @param care
         */
        void onAttentionClicked(BlockListData.Block block, AttentionButton care);
    }
}
