/*
 * Shows blocks for selection. When the list is null or empty it shows a single select-prompt row;
 * otherwise it shows one selected-block row per entry, labelled with the block's name. setBlocks
 * replaces or appends the data and then redraws every row. getBlock maps a position back to its
 * entry, and a row's click reports that entry, or null for the prompt row, to the listener given
 * at construction.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.SelectBlockVH;
import com.zaltatro.mobile.business.community.adapter.viewholder.SelectedBlockVH;
import com.zaltatro.mobile.model.community.BlockListData;

import java.util.ArrayList;

public class BlockAdapter2 extends RecyclerView.Adapter {

    /**
     * The prompt row type. getItemViewType returns it only when there are no blocks, so at most
     * one such row exists.
     */
    public static final int TYPE_SELECT_BLOCK = 1;
    public static final int TYPE_SELECTED_BLOCK = 2;

    /**
     * Replaced by reference when setBlocks is not appending, so later appends go into the caller's
     * own list; it may also become null.
     */
    private ArrayList<BlockListData.Block> blocks = new ArrayList<>();
    private OnBlockSelectedListener listener;

    public BlockAdapter2(OnBlockSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SELECT_BLOCK) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_select_block, null);
            SelectBlockVH vh = new SelectBlockVH(root);
            return vh;
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_selected_block, null);
        SelectedBlockVH vh = new SelectedBlockVH(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the prompt row because the list is empty there, so clicking that row passes
        // null to the listener.
        BlockListData.Block block = getBlock(position);
        if (holder instanceof SelectedBlockVH && block != null) {
            ((SelectedBlockVH) holder).blockName.setText(block.labelName);
        }
        holder.itemView.setOnClickListener(view -> onBlockClick(block, view));
    }

    private void onBlockClick(BlockListData.Block block, View v) {
        if (listener != null) {
            listener.onBlockSelected(block);
        }
    }

    /**
     * Returns null instead of throwing when the list is null or empty or the position is out of
     * range, because any exception from get is swallowed; position 5 on a 3-item list gives null.
     */
    public BlockListData.Block getBlock(int position) {
        BlockListData.Block reward = null;
        if (blocks != null && !blocks.isEmpty()) {
            try {
                reward = blocks.get(position);
            } catch (Exception e) {
            }
        }
        return reward;
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 when empty so that the prompt row still shows. getItemViewType
        // tests the same condition, so the two stay in step.
        if (blocks == null || blocks.isEmpty()) {
            return 1;
        }
        return blocks.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (blocks == null || blocks.isEmpty()) {
            return TYPE_SELECT_BLOCK;
        }
        return TYPE_SELECTED_BLOCK;
    }

    /**
     * With needAppend false, the given list becomes the data, even if it is null. With true, a
     * null own list is first replaced by a new one, and a null or empty argument adds nothing.
     * Both paths redraw all rows.
     */
    public void setBlocks(ArrayList<BlockListData.Block> blocks, boolean needAppend) {
        if (!needAppend) {
            this.blocks = blocks;
        } else {
            if (this.blocks == null) {
                this.blocks = new ArrayList<>();
            }
            if (blocks != null && !blocks.isEmpty()) {
                this.blocks.addAll(blocks);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnBlockSelectedListener {
        void onBlockSelected(Object block);
    }

}
