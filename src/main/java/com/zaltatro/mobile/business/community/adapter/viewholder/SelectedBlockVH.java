/*
 * Holds the chosen-block cell and finds R.id.block_name once, when it is created, so binding only
 * has to set the text.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

/**
 * The cell of BlockAdapter2 that shows the chosen block's name.
 */
public class SelectedBlockVH extends RecyclerView.ViewHolder {
    public TextView blockName;

    public SelectedBlockVH(View v) {
        super(v);
        blockName = v.findViewById(R.id.block_name);
    }
}
